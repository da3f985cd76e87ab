/*
 * Runs a contact search screen: the user picks mobile-number or name search with a radio group,
 * and the search button checks the input before opening ContactList with the number and
 * upper-cased names. Contacts added through addContact are kept in two static parallel lists that
 * feed the list view, most recent first, and tapping a row opens SelectContact for that contact.
 * On each start, a background task fetches today's activity count over SOAP for the logged-in
 * user, then stores it in the DSEDetails object and in the badge that the today's-activities
 * button reads. The session fields in Login are written to the saved state and read back on
 * re-creation, and the session-expired dialog appears when there is no SAML artifact or after long
 * inactivity.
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
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SearchContact extends Activity {
	static final int FROM_DATE_DIALOG_ID = 1;
	EditText selectdate;
	String toDate;
	DSEDetails dse;
	GoogleAnalytics myInstance;
	Tracker myDefault;

	/**
	 * Shared by every instance of this screen and kept index-aligned with MOBILE, so entry i of
	 * one list belongs to entry i of the other; only addContact and sign-out change them here.
	 */
	private static ArrayList<ContactDetails> searchList = new ArrayList<ContactDetails>();
	private static ArrayList<String> MOBILE = new ArrayList<String>();
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Login keeps the session in static fields, which are lost if the process is killed;
		// saving them here lets onCreate put them back when the screen is re-created.
		outState.putString("SAMLARTIFACT", Login.getSamlArt());
		outState.putString("LOGIN_ID", Login.LOGIN_ID);
		outState.putString("DIV_ID", Login.DIV_ID);
		outState.putString("ACCOUNT_ID", Login.ACCOUNT_ID);
		outState.putString("ACCT_NAME", Login.ACCT_NAME);
		outState.putString("ORG", Login.ORG);
		outState.putSerializable("cal", Login.getCal());
		outState.putSerializable("today", Login.getToday());		
		super.onSaveInstanceState(outState);
		}
	 
	
	
	
	int mYear;
	int mMonth;
	int mDay;
	int mHour;
	int mMinute;
	StringBuilder builder;
	String lastname;
	String firstname;
	String mobileNo;
	boolean hasKey = false;
	long lastactivity;
	SearchContactListAdapter listAdapter;
	GetCountOfTodaysActivitiesMob countTask;
	EditText firstnameTxt;
	EditText lastnameTxt;

	EditText phonenumberTxt;
	RadioGroup rgroup;
	boolean radioSelected = false;
	RadioButton checkedButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_contact);
		
		// Restoring before anything else reads Login means the count task started in onStart sends
		// the same artifact and user id as before re-creation.
		if (savedInstanceState != null) {
			Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar) savedInstanceState.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID = savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME = savedInstanceState.getString("ACCT_NAME");
			Login.ORG = savedInstanceState.getString("ORG");
		}
		dse = getIntent().getParcelableExtra("dse");
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		phonenumberTxt = (EditText) findViewById(R.id.txtMobileNo);
		firstnameTxt = (EditText) findViewById(R.id.txtfirstname);
		lastnameTxt = (EditText) findViewById(R.id.txtlastname);

		addRadioGroupListener();

		prepareSearchBUtton();

		prepareTodaysActivitiesButton();
		

		ListView listview = (ListView) findViewById(R.id.listViewContacts);
		// The adapter is handed the static lists themselves, so changes made by addContact or
		// sign-out show after notifyDataSetChanged without building a new adapter.
		listAdapter = new SearchContactListAdapter(this,
				R.layout.contact_details, searchList, MOBILE);
		listview.setAdapter(listAdapter);
		listAdapter.notifyDataSetChanged();
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				Intent intent = new Intent(SearchContact.this,
						SelectContact.class);
				// The same position indexes both lists, which is correct only because addContact
				// and sign-out change them together.
				intent.putExtra("MOBILE_NUMBER", MOBILE.get(position));
				intent.putExtra("dse1", dse);
				intent.putExtra("CONTACT", searchList.get(position));
				startActivity(intent);
			}
		});

		ImageView about = (ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mainIntent = new Intent(SearchContact.this, About.class);
				mainIntent.putExtra("dse", dse);
				startActivity(mainIntent);
			}
		});

		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						SearchContact.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// Signing out blanks the artifact and ids, so a later
										// onStart on this screen finds no artifact and shows the
										// expired-session dialog instead of running the count
										// task.
										dialog.cancel();
										Login.setSamlArt("");
										Login.LOGIN_ID = "";
										Login.DIV_ID = "";
										Login.ACCOUNT_ID = "";
										// Clearing both lists together keeps them aligned; the
										// adapter is then told so the rows vanish before Login is
										// shown.
										searchList.clear();
										MOBILE.clear();
										HomeScreenActivity.mNotificationManager.cancelAll();
										listAdapter.notifyDataSetChanged();
										Intent mainIntent = new Intent(
												SearchContact.this,
												Login.class);
										// CLEAR_TOP removes the screens above an existing Login
										// from the back stack, so Back after signing out does not
										// return here.
										mainIntent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(mainIntent);
									}
								}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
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
				final Intent intent = new Intent(SearchContact.this,
						HomeScreenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});

		ImageView schedeledAct = (ImageView) findViewById(R.id.btnscheduledActivities);
		schedeledAct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shared mail target in SelectContact is reset before leaving for the
				// scheduled list, as the today's-activities button also does.
				SelectContact.mailtoThis="";
				myDefault.sendEvent("ui_action", "button_press",
						"btnScheduledActivities", null);
				final Intent intent = new Intent(SearchContact.this,
						ScheduledActivities.class);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		myInstance = GoogleAnalytics.getInstance(SearchContact.this);
		// The tracker is only fetched here, so the click handlers that send events through
		// myDefault rely on onStart having run before any click.
		myDefault = myInstance.getDefaultTracker();

		// Refreshes the rows in case the shared lists changed while another screen was on top.
		listAdapter.notifyDataSetChanged();
		// A null or empty artifact counts as no session; in that case the count task does not run,
		// and OK on the dialog goes back to Login.
		if(Login.getSamlArt()!=null && !Login.getSamlArt().equalsIgnoreCase(""))
		{(countTask = new GetCountOfTodaysActivitiesMob(this)).execute();}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(SearchContact.this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage("Your login session has expired. Please login once again.").setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent mainIntent = new Intent(SearchContact.this,Login.class);
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);
				}});
			
			AlertDialog alert = builder.create();
			alert.show();	
		}
		}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A count task still running would write to this destroyed screen and its dialog. A new
		// screen runs its own from onStart.
		if (countTask != null && countTask.cancel(true))
			countTask.mProgressDialog.dismiss();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	/**
	 * Moves or inserts a contact at the top: an entry whose contact id matches while ignoring case
	 * is removed from both lists first, so an id appears only once. For example, with ids [A, B,
	 * C], adding B gives [B, A, C], and its mobile number moves with it.
	 */
	public static void addContact(String MOB, ContactDetails cd) {
		for (int i = 0; i < searchList.size(); i++) {
			ContactDetails _cd = searchList.get(i);
			if (_cd.getContactId().equalsIgnoreCase(cd.getContactId())) {
				searchList.remove(i);
				// The number at the same index is removed so the two lists stay aligned.
				MOBILE.remove(i);
				break;
			}
		}
		searchList.add(0, cd);
		MOBILE.add(0, MOB);
	}
		

	private void prepareTodaysActivitiesButton() { 
		// Shows the count the DSE object already carries; the count task overwrites both the
		// object and this text when it finishes.
		String openActivityCount = dse.getActivitiesCount();
		TextView openActivityCnt = ((TextView) findViewById(R.id.txtActivityNumber));
		if (openActivityCount != null && openActivityCnt != null) {
			openActivityCnt.setText(openActivityCount);
		}

		ImageView todaysActivities = (ImageView) findViewById(R.id.btnActivities);
		todaysActivities.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myDefault.sendEvent("ui_action", "button_press", "btnTodaysActivities", null);
				SelectContact.mailtoThis="";
				// Reads the count as a number at click time, so a value refreshed by the count
				// task is used; a count of 0 shows the no-activities dialog instead of opening the
				// list.
				if (Integer.parseInt(dse.getActivitiesCount()) > 0) {
					Intent intent = new Intent(SearchContact.this,TodaysActivities.class);
					intent.putExtra("dse", dse);
					startActivity(intent);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							SearchContact.this);
					String message = "You do not have any activities for today.";
					
					builder.setMessage(message).setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
					AlertDialog alert = builder.create();
					alert.show();

				}

			}
		});

	}

	private void prepareSearchBUtton() {
		ImageView searchButton = (ImageView) findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					myDefault.sendEvent("ui_action", "button_press", "btnSearchMobileNo", null);
					// Both name fields are upper-cased before the check and before they are passed
					// on, so ContactList receives names in capitals only.
					mobileNo = phonenumberTxt.getText().toString();
					firstname = firstnameTxt.getText().toString();
					lastname = lastnameTxt.getText().toString();
					firstname = firstname.toUpperCase();
					lastname = lastname.toUpperCase();

					AlertDialog.Builder builder = new AlertDialog.Builder(
							SearchContact.this);
					builder.setTitle(getResources().getString(R.string.app_name));
					String errorMsg = "Please enter a valid 10 digit mobile number that does not start with 0.";
					String lastNameErrorMsg="Please enter LAST NAME.";
					// The message depends on the mode: an invalid number in mobile mode, a missing
					// last name in name mode, and an empty number in mobile mode replaces the
					// invalid-number text.
					if(radioSelected)
					{
						builder.setMessage(errorMsg);
					} 
					else
					{
						builder.setMessage(lastNameErrorMsg);
					}
					if(radioSelected && mobileNo.equals(""))
					{
						builder.setMessage("Please enter MOBILE NO.");
					}
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
					
					// The search goes ahead when either the number passes sanityChk or a last name
					// is present. Switching modes clears the hidden fields, so in mobile mode the
					// last name is empty and only the number decides; for example "0987654321"
					// starts with 0 and shows the error.
					if (!sanityChk(mobileNo) && lastname.equals("")) {
						builder.show();

					} else {

						Intent mainIntent = new Intent(SearchContact.this,ContactList.class);
						mainIntent.putExtra("dse", dse);
						mainIntent.putExtra("MOBILE_NUMBER", mobileNo);
						mainIntent.putExtra("Last name", lastname);
						mainIntent.putExtra("First name", firstname);
						startActivity(mainIntent);
					}}
		});

	}

	public void addRadioGroupListener() {
		rgroup = (RadioGroup) findViewById(R.id.search_radiogroup);
		// The button checked in the layout sets the first state, so the fields match the radio
		// group before the user touches it.
		final int selected = rgroup.getCheckedRadioButtonId();

		checkedButton = (RadioButton) findViewById(selected);
		
		
		phonenumberTxt.setText("");
		firstnameTxt.setText("");
		lastnameTxt.setText("");
		phonenumberTxt.setVisibility(View.GONE);
		firstnameTxt.setVisibility(View.GONE);
		lastnameTxt.setVisibility(View.GONE);
		Log.d("Selected",checkedButton.getText().toString());
		// The mode is chosen by comparing the button label with this exact text; any other checked
		// button means name search.
		if (checkedButton.getText().toString().equals("SEARCH BY MOBILE NO")) {
			firstnameTxt.setText("");
			lastnameTxt.setText("");
			phonenumberTxt.setVisibility(View.VISIBLE);
			firstnameTxt.setVisibility(View.GONE);
			lastnameTxt.setVisibility(View.GONE);
			radioSelected = true;
		} else {
			phonenumberTxt.setText("");
			phonenumberTxt.setVisibility(View.GONE);
			firstnameTxt.setVisibility(View.VISIBLE);
			lastnameTxt.setVisibility(View.VISIBLE);
			radioSelected = false;
		}

 rgroup.setOnCheckedChangeListener(new	RadioGroup.OnCheckedChangeListener() { 
   public void	onCheckedChanged(RadioGroup 	group, int checkedId) 
			{
        			 // On each switch the fields of the mode being hidden are cleared, so text
        			 // typed in one mode never reaches the search in the other.
        			 checkedButton = (RadioButton)	findViewById(checkedId);
				
				if (checkedButton.getText().toString().equals("SEARCH BY MOBILE NO")) {
					phonenumberTxt.setVisibility(View.VISIBLE);
					firstnameTxt.setText("");
					lastnameTxt.setText("");
					firstnameTxt.setVisibility(View.GONE);
					lastnameTxt.setVisibility(View.GONE);
					radioSelected = true;
				} else {
					phonenumberTxt.setText("");
					phonenumberTxt.setVisibility(View.GONE);
					firstnameTxt.setVisibility(View.VISIBLE);
					lastnameTxt.setVisibility(View.VISIBLE);
					radioSelected = false;}}
	  });
      }   
	

	/**
	 * A number is accepted only when it has exactly 10 characters, does not start with '0', does
	 * not end in nine zeros, is not "1234567890" and does not repeat one character throughout. For
	 * example, "9876543210" passes, "5000000000" and "7777777777" fail, and an empty string fails
	 * at once.
	 */
	private boolean sanityChk(String mobileNo) {
		boolean response = true;
		char[] mobnochars = mobileNo.toCharArray();
		if (mobnochars.length > 0) {
			if (mobnochars[0] != '0' && mobnochars.length >= 10) {
				if (mobnochars.length == 10) {
					if (mobileNo.endsWith("000000000")) {
						response = false;
					} else if (mobileNo.equals("1234567890")) {
						response = false;
					}
					char firstpattern = mobnochars[0];
					char nextpattern;

					boolean differentCharFound = false;
					// Compares each character with the first and stops at the first difference; if
					// none is found the number is one repeated character and is rejected.
					for (int i = 0; i < mobnochars.length; i++) {
						if (!differentCharFound) {
							nextpattern = mobnochars[i];
							if (firstpattern != nextpattern) {
								differentCharFound = true;
							}
						} else {
							break;
						}
					}
					if (!differentCharFound)
						response = false;
				} else {
					response = false;
				}
			} else {
				response = false;
			}
		} else {
			response = false;
		}
		return response;
	}
	@Override
	public boolean dispatchTouchEvent (MotionEvent ev) { 
		// Every touch stamps the last-activity time that onResume compares with the time it
		// resumes.
		SessionCheck.lastActvityTime=new Date().getTime();
		return super.dispatchTouchEvent(ev);
	} 
	@Override
	protected void onResume() {
		super.onResume();
		SessionCheck.currentActivityTime=new Date().getTime();
		if(SessionCheck.lastActvityTime>0)
		{
			// Measured from the last touch on any screen that updates SessionCheck. For example, a
			// last touch 31 minutes earlier gives 1860000 ms, which is over the limit and shows
			// the dialog.
			SessionCheck.notDoingActivityTime=SessionCheck.currentActivityTime-SessionCheck.lastActvityTime;
			Log.d("now", ""+SessionCheck.notDoingActivityTime);
			// session expires after 30 minutes of inactivity
			if(SessionCheck.notDoingActivityTime>1800000L)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(SearchContact.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Your login session has expired. Please login once again.").setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent mainIntent = new Intent(SearchContact.this,Login.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);
					}});
				
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		DatePickerDialog pickerDialog = null;

		// Only FROM_DATE_DIALOG_ID builds a dialog; any other id returns null.
		switch (id) {
		case FROM_DATE_DIALOG_ID:
			pickerDialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);

			dialog = pickerDialog;
			break;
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

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			System.out.println("In from date");
			// The chosen date goes into the selectdate field through updateDisplayDate.
			updateDisplayDate(selectdate, year, monthOfYear, dayOfMonth);
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void updateDisplayDate(EditText editText, int year,
			int monthOfYear, int dayOfMonth) {
		// monthOfYear is zero-based, so 1 is added: day 5 with month index 2 gives "5/3/" then the
		// year and a trailing space.
		this.builder = new StringBuilder().append(dayOfMonth).append("/")
				.append(monthOfYear + 1).append("/").append(year).append(" ");
		String displayDate = builder.toString();
		// toDate keeps the same day/month/year format with the day number one higher, so the
		// example above gives "6/3/" then the year.
		toDate = ((dayOfMonth + 1) + "/" + (monthOfYear + 1) + "/"
				+ year + " ");
		editText.setText(displayDate);
	}

	@SuppressLint("SimpleDateFormat")
	public String dateFormatConversion(String date_str) {

		String formattedDate = "";

		// Turns day/month/year with slashes into day, abbreviated month and year with dashes; with
		// an English default locale "5/3/" plus a four-digit year becomes "05-Mar-" plus that
		// year.
		SimpleDateFormat originalformat = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat newformatter = new SimpleDateFormat("dd-MMM-yyyy");

		try {
			Date date = originalformat.parse(date_str);
			formattedDate = newformatter.format(date);
		}

		catch (Exception e) {
			e.printStackTrace();
		}

		return formattedDate;
	}

	/*
	 * escapes XML special characters before a value goes into a SOAP request
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// '&' is replaced first so the entities added by the later replacements are not escaped
		// again. For example, "<" becomes "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}
	
	/*
	 * get count of today's activities for the logged in DSE
	 */
	private class GetCountOfTodaysActivitiesMob extends
			AsyncTask<Void, Void, Void> {

		Context context;
		ProgressDialog mProgressDialog;
		/**
		 * The request body is built in onPreExecute, which runs before doInBackground reads it.
		 */
		String req;
		String _url;
		Integer count = 0;
		/**
		 * Starts as the failure text and is cleared only when the response element is found, so a
		 * missing or unparseable response still ends in a toast.
		 */
		String message = "Unable to update today's activities' count.";
		String samlartifact;

		public GetCountOfTodaysActivitiesMob(Context context) {

			this.context = context;
		}

		@Override
		protected Void doInBackground(Void... params) {
			
			 samlartifact=Login.getSamlArt(); 
			// The artifact is appended straight after the service URL from resources, so it is
			// read again here rather than relying on the value seen in onStart.
			_url = this.context.getResources().getString(R.string.URL)+samlartifact;
			soapConnection sc = new soapConnection(_url, req.getBytes(),this.context);
			String xml = sc.getResponce();
			Log.d("Activity Count Response >>", xml);
			try {

				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser = factory.newPullParser();
				xmlParser.setInput(new StringReader(xml));
				int eventType = xmlParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.END_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagName = xmlParser.getName();
						
						// Seeing the response element marks success; an err element found after it
						// sets the message again to the server's text.
						if (tagName.equalsIgnoreCase("GetCountOfTodaysActivitiesMobResponse")) {
							message = "";
						} else if (tagName.equalsIgnoreCase("ACTIVITES_COUNT")) {
							try {
								// A count that is missing or not a number becomes 0 rather than
								// failing the whole parse.
								count = Integer.parseInt(xmlParser.nextText());
							} catch (Exception e) {
								count = 0;
							}
						}  else if (tagName.equalsIgnoreCase("err")) {
							message = xmlParser.nextText();
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}
					eventType = xmlParser.next();
				}
			} catch (Exception e) {
				// A parse failure stops the loop and keeps whatever count and message were set
				// before it.
				Log.v(getClass().getSimpleName(), e.toString());

			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Writes the count back into the DSE object that prepareTodaysActivitiesButton reads
			// on click, so the button and the badge agree.
			dse.setActivitiesCount(count.toString());
			((TextView)findViewById(R.id.txtActivityNumber)).setText(count.toString());
			if (!message.equalsIgnoreCase("")) {
				Toast toast = Toast.makeText(context, message,
						Toast.LENGTH_LONG);
				toast.show();
			}
			// The progress dialog is closed last, after the count and any toast have been shown.
			mProgressDialog.dismiss();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and not cancelable, so the back key does not cancel it;
			// its cancel listener runs only when the dialog is cancelled from code.
			mProgressDialog = ProgressDialog.show(
					context,
					context.getResources().getString(R.string.app_name),
					"Please wait while we update today's activities' count.",
					true, false, new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									GetCountOfTodaysActivitiesMob.this.context);
							builder.setTitle(GetCountOfTodaysActivitiesMob.this.context.getResources().getString(R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int id) {
													dialog.cancel();
													// Cancelling with interrupt stops the task from
													// delivering onPostExecute, so the count on screen
													// is left as it was.
													cancel(true);
													mProgressDialog.dismiss();
												}
											}).setNegativeButton("No",new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialog,int id) {
																dialog.cancel();
																// Answering No shows the progress dialog again while
																// the task keeps running.
																mProgressDialog.show();
															}
												});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
			// The login id is escaped because it is placed inside the USERNAME element of the XML
			// body.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetCountOfTodaysActivitiesMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><USERNAME>"
					+ escapeXml(Login.LOGIN_ID) + "</USERNAME></GetCountOfTodaysActivitiesMob></SOAP:Body></SOAP:Envelope>";
			Log.d("Activity Count Request >>", req);
		}
	} 

}
