/*
 * Shows the user's open scheduled activities for one chosen day and opens a detail screen for a
 * tapped row. Picking a date writes it into the date field and starts GetScheduledActivitiesMob.
 * That task builds a SOAP request in onPreExecute, posts it and parses the XML reply off the UI
 * thread, then fills _scheduledActivities, the list behind the adapter, in onPostExecute. Session
 * values live in static fields of Login and are saved and restored here across recreation. onStart
 * and onResume send the user back to Login when the SAML artifact is empty or the screen has been
 * idle too long, and idle time is stamped on each touch.
 */
package com.rendania.SmartTracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ScheduledActivities extends Activity {
	/**
	 * Reused for every row tap: each tap overwrites the fields it copies from the row before both
	 * objects are put into the intent for ActivityList.
	 */
	ContactDetails cd = new ContactDetails();
	SelectContactData sd = new SelectContactData();
	EditText selectdate;
	static final int FROM_DATE_DIALOG_ID = 1;
	/**
	 * Backing list of the list adapter. Each entry is a 32-slot vector filled by the parser: slot
	 * 0 is the full name, 5 and 6 the first and last name, 16 the email and 30 the status. The
	 * row-click code reads by these same indices.
	 */
	ArrayList<Vector<String>> _scheduledActivities = new ArrayList<Vector<String>>();
	ArrayList<Vector<String>> _scheduledActivitiesSorted = new ArrayList<Vector<String>>();
	TodaysActivitiesListAdapter todayslistAdapter;
	/**
	 * Holds the last display date built by updateDisplayDate.
	 */
	StringBuilder builder;
	String toDate;
	/**
	 * Received in the starting intent and passed on unchanged to every screen opened from here.
	 */
	DSEDetails dse;
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Copies the session held in Login's static fields into the bundle, so a recreated
		// activity can put it back in onCreate even if the process was killed in the meantime.
		outState.putString("SAMLARTIFACT", Login.getSamlArt());
		outState.putString("LOGIN_ID", Login.LOGIN_ID);
		outState.putString("DIV_ID", Login.DIV_ID);
		outState.putString("ACCOUNT_ID",Login.ACCOUNT_ID);
		outState.putString("ACCT_NAME", Login.ACCT_NAME);
		outState.putString("ORG", Login.ORG);
		outState.putSerializable("cal", Login.getCal());
		outState.putSerializable("today", Login.getToday());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring comes first, before the layout or any listener can read the Login fields.
		if(savedInstanceState!=null){
			Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar) savedInstanceState.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID = savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME=savedInstanceState.getString("ACCT_NAME");
			Login.ORG=savedInstanceState.getString("ORG");
		}
		setContentView(R.layout.activity_scheduled_activities);
		dse = (DSEDetails) getIntent().getParcelableExtra("dse");
		// The current date and time are captured once here and seed the DatePickerDialog built by
		// onCreateDialog.
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		selectdate = (EditText) findViewById(R.id.selectDate);
		selectdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ScheduledActivities.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				LayoutInflater inflater = getLayoutInflater();
				// The date_picker layout supplies its own OK button, so the dialog is closed by
				// hand only after the date has been taken.
				final View dialoglayout = inflater.inflate(R.layout.date_picker,null);
				builder.setView(dialoglayout);
				final AlertDialog alert = builder.create();
				Button ok = (Button) dialoglayout.findViewById(R.id.btnOk);
				ok.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						DatePicker dtp = (DatePicker) dialoglayout.findViewById(R.id.datePicker1);
						Integer day = dtp.getDayOfMonth();
						Integer month = dtp.getMonth();
						Integer year = dtp.getYear();
						// updateDisplayDate returns true in every case, so OK always dismisses the
						// dialog and starts a fetch. The task must be created after this call
						// because its fromdate field reads the date field's new text when the task
						// is constructed.
						if (updateDisplayDate(selectdate,year, month, day)) {
							alert.dismiss();
							new GetScheduledActivitiesMob(
									ScheduledActivities.this).execute();
						}
					}
				});
				alert.show();
			}
		});
		ListView listview = (ListView) findViewById(R.id.todaysActivitiesList);
		todayslistAdapter = new TodaysActivitiesListAdapter(this,
				R.layout.list_item_todays_activities, _scheduledActivities);
		listview.setAdapter(todayslistAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes _scheduledActivities, the list given to the adapter, and the
				// slot numbers below follow the parser's layout; for example, slot 21, filled from
				// OPTY_DESC, becomes the contact's remarks.
				Vector<String> item = _scheduledActivities.get(position);
				cd.setFName(item.get(5));
				cd.setLName(item.get(6));
				cd.setContactId(item.get(9));
				cd.setMobile_no(item.get(8));
				cd.setAddress_id(item.get(18));
				cd.setTitle(item.get(17));
				cd.setOccupation(item.get(20));
				cd.setAlternate_Mob_no(item.get(19));
				cd.setRemarks(item.get(21));
				Log.e("msg: email id value", String.valueOf(item.get(16).length()));
				// When the row has no email, mailtoThis and the contact's email are reset to "",
				// so an address from an earlier row does not carry over.
				if(item.get(16).length()>0){
					cd.setCEmail(item.get(16));
					SelectContact.mailtoThis= item.get(16);
					Log.e("msg: email id value", String.valueOf(SelectContact.mailtoThis.length()));
				}
				else{
					Log.e("msg: email id value", "here");
					SelectContact.mailtoThis="";
					cd.setCEmail("");
				}
				// Slots 0, 2, 3, 4, 7, 11, 12 and 30 are not copied into either object.
				sd.CREATION_DATE = item.get(15);
				sd.LOB = item.get(31);
				sd.OPTY_ID = item.get(10);
				sd.PPL_NAME = item.get(1);
				sd.SALE_STAGE = item.get(14);
				sd.SOURCE = item.get(13);
				sd.DIST_TRAVELLED = item.get(22);
				sd.Driven_by = item.get(23);
				sd.family_size = item.get(24);
				sd.purchase_purpose = item.get(25);
				sd.Add_Brand_tml = item.get(26);
				sd.Add_Brand_comp = item.get(27);
				sd.fin_id = item.get(28);
				sd.financiername = item.get(29);
				Intent intent = new Intent(ScheduledActivities.this,ActivityList.class);
				intent.putExtra("CONTACT", cd);
				intent.putExtra("SELECTCONTACT", sd);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});
		ImageView about = (ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(ScheduledActivities.this, About.class);
				mainIntent.putExtra("dse", dse);
				startActivity(mainIntent);

			}
		});
		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ScheduledActivities.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Signing out blanks the SAML artifact, which the onStart
										// check treats as an expired session, and clears the ids
										// and all notifications. It then returns to Login with
										// FLAG_ACTIVITY_CLEAR_TOP, so any activities stacked above
										// an existing Login are finished.
										dialog.cancel();
										Login.setSamlArt("");
										Login.LOGIN_ID = "";
										Login.DIV_ID = "";
										Login.ACCOUNT_ID = "";
										HomeScreenActivity.mNotificationManager.cancelAll();
										Intent mainIntent = new Intent(
												ScheduledActivities.this,
												Login.class);
										mainIntent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(mainIntent);
									}
								})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
		ImageView homebtn = (ImageView) findViewById(R.id.btnHome);
		homebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduledActivities.this,HomeScreenActivity.class);
				// CLEAR_TOP finishes the activities above an existing HomeScreenActivity in the
				// back stack, this one included, instead of stacking a new copy on top.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list is emptied each time the screen becomes visible, so results from an earlier
		// visit are not shown again until a new date is picked.
		_scheduledActivities.clear();
		todayslistAdapter.notifyDataSetChanged();
		// A null or empty SAML artifact, as left by sign-out, means there is no valid session, and
		// the dialog's only button leads back to Login.
		if (Login.getSamlArt() == null || Login.getSamlArt().equalsIgnoreCase("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(
					"Your login session has expired. Please login once again.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
									Intent mainIntent = new Intent(
											ScheduledActivities.this,
											Login.class);
									mainIntent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(mainIntent);
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch anywhere in the window stamps the time before normal dispatch; onResume
		// measures idle time from this stamp.
		SessionCheck.lastActvityTime = new Date().getTime();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The date field is cleared on each resume, matching the list emptied in onStart.
		selectdate.setText("");
		SessionCheck.currentActivityTime = new Date().getTime();
		Log.d("now", "" + SessionCheck.currentActivityTime);
		Log.d("now", "" + SessionCheck.lastActvityTime);
		// The check is skipped while no touch time has been recorded (value 0). Example: a last
		// touch 31 minutes ago gives 1,860,000 ms, which is above the limit, so the expiry dialog
		// is shown.
		if (SessionCheck.lastActvityTime > 0l) {
			SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime
					- SessionCheck.lastActvityTime;
			Log.d("now", "" + SessionCheck.notDoingActivityTime);
			// session expires after 30 minutes of inactivity
			if (SessionCheck.notDoingActivityTime > 1800000L) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(
						"Your login session has expired. Please login once again.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
										Intent mainIntent = new Intent(
												ScheduledActivities.this,
												Login.class);
										mainIntent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(mainIntent);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	/**
	 * Selected Date
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Called by the DatePickerDialog built in onCreateDialog; it takes the same path as the OK
		// button, updating the display date and then fetching.
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("In from date");
			if (updateDisplayDate(selectdate,year, monthOfYear, dayOfMonth))
				new GetScheduledActivitiesMob(ScheduledActivities.this).execute();
		}
	};
	/**
	 * mMonth is zero-based as Calendar.MONTH returns it, which is the form DatePickerDialog
	 * expects.
	 */
	int mYear, mMonth, mDay, mHour, mMinute;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		// Only FROM_DATE_DIALOG_ID is handled; any other id yields null.
		switch (id) {
		case FROM_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
					mDay);
			break;
		default:
			dialog = null;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case FROM_DATE_DIALOG_ID:
			((DatePickerDialog) dialog).updateDate(mYear, mMonth, mDay);
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private boolean updateDisplayDate(EditText editText,int year, int monthOfYear, int dayOfMonth) {
		// The month arrives zero-based, hence the +1. Day 5 with month 2 gives "5/3/", then the
		// year and a trailing space, with no zero padding; dateFormatConversion later parses this
		// text.
		builder = (new StringBuilder().append(dayOfMonth).append("/").append(
				monthOfYear + 1).append("/").append(year).append(" "));
		String displayDate = builder.toString();
		toDate = (dayOfMonth + 1) + "/" + (monthOfYear + 1) + "/" + year + " ";
		editText.setText(displayDate);
		return true;
	}

	@SuppressLint("SimpleDateFormat")
	public String dateFormatConversion(String date_str) {
		String formattedDate = "";
		// The dd/MM/yyyy pattern also accepts a single-digit day and month, and parse(String)
		// ignores the trailing space left by updateDisplayDate.
		SimpleDateFormat originalformat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat newformatter = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		try {
			Date date = originalformat.parse(date_str);
			// On success, the result looks like 05-Mar-... with the month abbreviated in
			// English, whatever the device language. On any failure, "" is returned instead.
			formattedDate = newformatter.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return formattedDate;
	}

	private class GetScheduledActivitiesMob extends
			AsyncTask<Void, Void, Void> {
		Integer count = 0;
		String message = "Unable to update Scheduled activitie's list";
		// Rows are gathered here off the UI thread and handed to the adapter's list in
		// onPostExecute.
		ArrayList<Vector<String>> rows = new ArrayList<Vector<String>>();
		String req, samlartifact, _url;
		ProgressDialog mProgressDialog;
		Context context;
		/**
		 * The field initializer runs when the task is constructed, so it snapshots the date
		 * already in the field. That value is sent as both FromDate and ToDate and is shown in the
		 * empty-result toast.
		 */
		String fromdate = dateFormatConversion(selectdate.getText().toString());

		public GetScheduledActivitiesMob(Context context) {
			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The SAML artifact is appended to the URL resource, so the request carries the
			// session held at the moment the task runs.
			samlartifact = Login.getSamlArt();
			_url = context.getResources().getString(R.string.URL)+ samlartifact;
			soapConnection sc = new soapConnection(_url, req.getBytes(),context);
			String xml = sc.getResponce();
			Log.d("Activity Count Response >>", xml);
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser = factory.newPullParser();
				xmlParser.setInput(new StringReader(xml));
				int event = xmlParser.getEventType();
				Vector<String> item = null;
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						String tag = xmlParser.getName();
						// Reaching the response element clears the default failure message; a
						// later err element replaces it with the server's text.
						if (tag.equalsIgnoreCase("GetScheduleActivityOfChoiceResponse")) {
							message = "";
						} else if (tag.equalsIgnoreCase("old")) {
							// Pre-filling 32 empty strings lets set() work in any tag order. It
							// also means every slot the row-click code reads exists, holding ""
							// when its tag is missing.
							item = new Vector<String>();
							for (int i = 0; i < 32; i++) {
								item.add("");
							}
						} else if (tag.equalsIgnoreCase("PPL")) {
							item.set(1, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("PL")) {
							item.set(2, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("ACTIVITY")) {
							item.set(3, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("TODO_PLAN_START_DT")) {
							item.set(4, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("F_NAME")) {
							item.set(5, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("L_NAME")) {
							item.set(6, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("ACTIVITY_ID")) {
							item.set(7, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("CONTACT_CELL_NUMBER")) {
							item.set(8, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("CONTACT_ID")) {
							item.set(9, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("OPTY_ID")) {
							item.set(10, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("MODE_OF_CONTACT")) {
							item.set(11, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("EVT_STAT_CD")) {
							item.set(12, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("SOURCE")) {
							item.set(13, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("SALE_STAGE")) {
							item.set(14, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("OPTY_CREATION_DATE")){
							item.set(15, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("EMAIL_ID")) {
							item.set(16, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("TITLE")) {
							item.set(17, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("ADDRESS_ID")) {
							item.set(18, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("ALT_MOB_NUM")) {
							item.set(19, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("OCCUPATION")) {
							item.set(20, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("OPTY_DESC")) {
							item.set(21, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("DIS_TRVL")) {
							item.set(22, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("DRIVEN_BY")) {
							item.set(23, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("FAMILY_SIZE")) {
							item.set(24, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("PURPOSE")) {
							item.set(25, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("ADDNL_BRANDTML")) {
							item.set(26, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("BRAND_COMPTN")) {
							item.set(27, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("FIN_ID")) {
							item.set(28, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("FIN_NAME")) {
							item.set(29, xmlParser.nextText());
						}else if (tag.equalsIgnoreCase("STATUS")) {
							item.set(30, xmlParser.nextText());
						}else if (tag.equalsIgnoreCase("LOB")) {
							item.set(31, xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("err")) {
							message = xmlParser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						// When an old element closes, slot 0 gets the first and last name joined
						// by a space. Only rows whose STATUS equals "Open" exactly, case included,
						// are kept.
						if (xmlParser.getName().equalsIgnoreCase("old")) {
							item.set(0, item.get(5) + " " + item.get(6));
							if(item.get(30).equals("Open")){
								rows.add(item);
							}							
						}
						break;
					}
					event = xmlParser.next();
				}
			} catch (Exception e) {
				// Parse or connection errors are logged and the default message is put back, so the
				// user still sees a failure toast.
				Log.v(getClass().getSimpleName(), e.toString());
				message = "Unable to update Scheduled activitie's list";
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread, which is why the adapter's list is only touched here.
			mProgressDialog.dismiss();
			_scheduledActivities.addAll(rows);
			todayslistAdapter.notifyDataSetChanged();
			// If the list is still empty at this point, the no-activities toast is shown. If
			// message is also non-empty, as after a failure, a second toast follows.
			if(_scheduledActivities.size()<=0){
				Toast.makeText(context, "No activities scheduled on "+this.fromdate, Toast.LENGTH_LONG).show();
			}
			if (!message.equalsIgnoreCase("")) {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}

		protected void onPreExecute() {
			// Clearing before the request keeps rows from an earlier fetch from mixing with the
			// new ones.
			_scheduledActivities.clear();
			mProgressDialog = new ProgressDialog(ScheduledActivities.this);
			// The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMessage("Please wait while we fetch data.");
			mProgressDialog.setTitle(R.string.app_name);
			mProgressDialog.show();
			dateFormatConversion(toDate);
			super.onPreExecute();
			// The login id and the converted date are concatenated directly into the envelope, and
			// using the same date for both bounds asks for a single day.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Header xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><header xmlns=\"http://schemas.cordys.com/General/1.0/\"> "
					+ "<Logger xmlns=\"http://schemas.cordys.com/General/1.0/\" /></header></SOAP:Header> "
					+ "<SOAP:Body><GetScheduleActivityOfChoice xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Loginid>"
					+ Login.LOGIN_ID
					+ "</Loginid>"
					+ "<FromDate>" + fromdate + "</FromDate>"
					+ "<ToDate>" + fromdate + "</ToDate>"
					+ "</GetScheduleActivityOfChoice></SOAP:Body></SOAP:Envelope>";
			Log.d("Activity Count Request >>", req);
		}
	}

}
