/*
 * Runs the sales dashboard screen. It shows counts fetched one after another from a SOAP endpoint,
 * plus a list of published offers fetched as JSON that the user can filter by name or reload for a
 * date range. On creation it restores the static Login session fields if the system saved them. It
 * then takes a snapshot of the current date in mDay/mMonth/mYear and derives todayDate and
 * fromDateMtd, which the requests reuse. onCreate starts GetLiveEnquiriesCountMtd, and each count
 * task starts the next from its onPostExecute: GetGfCountMtd, GetTdCountMtd, GetLiveYfCountMtd,
 * GetTDPendingSevenDays, GetActivitiesPendingSevenDays, then GetOptyYFStageThirtyDays. So within
 * one chain only one count request is in flight at a time, writing shared int fields in the
 * background that are copied to views on the UI thread. Offers land in offerList; only those whose
 * ready_to_publish is Yes go into searchResults, the list behind CustomAdapter, and tapping an
 * unread row sends UpdateReadOffer.
 */
package com.rendania.SmartTracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DashboardActivity extends Activity {

	/**
	 * Count views, each written in the onPostExecute of a task below; for example, tdmtd is set by
	 * GetTdCountMtd and td_7days by GetTDPendingSevenDays.
	 */
	TextView tdmtd, td_7days;
	TextView gfmtd;
	TextView retailmtd;
	TextView newyfmtd;
	TextView liveYfmtd;
	TextView followup_7days;
	TextView lostmtd;
	TextView yfopen_90days;
	/**
	 * Hold the picked dates as the text "d/M/yyyy " that updateDisplayDate writes; the search
	 * button parses this text back.
	 */
	TextView fromdate_search;
	TextView todate_search;
	ImageButton info, logout;
	/**
	 * todayDate and fromDateMtd are built once in onCreate in dd-MMM-yyyy form and reused by
	 * several requests. SAMLARTIFACT is overwritten with Login.getSamlArt() at the start of every
	 * task's doInBackground.
	 */
	String todayDate, SAMLARTIFACT = "", fromDateMtd;
	/**
	 * Date snapshot taken once in onCreate, so every request date derives from the moment the
	 * activity was created. mMonth is 0-based as Calendar returns it, so "mMonth + 1" is the
	 * 1-based month.
	 */
	int mDay, mYear, mMonth, mHour, mMinute;
	/**
	 * Counts are parsed on background threads and displayed in onPostExecute. When a response
	 * lacks the tag, a count keeps its previous value, and stays 0 on first use.
	 */
	int tdMtdcount, GFMtd, YFMtd, LiveYFMtd, RTIMtd;
	int TDPendingSevenDays, AllactPendingSevenDays, lostoptycount, i,
			yfStageOpty;
	/**
	 * Shared scratch builder for onCreate, updateDisplayDate and several onPreExecute methods;
	 * each use assigns a fresh StringBuilder, so no text carries over between uses.
	 */
	StringBuilder builder;
	LayoutInflater inflater;
	JSONArray offers = null;
	/**
	 * Every offer from the latest fetch, published or not. populateMessageList.onPostExecute
	 * replaces its contents on the UI thread, and the search box scans it.
	 */
	ArrayList<HashMap<String, String>> offerList = new ArrayList<HashMap<String, String>>();
	ArrayList<Offer_Message_Data> offerList1 = new ArrayList<Offer_Message_Data>();
	ArrayList<HashMap<String, String>> searchResults_new;
	/**
	 * The list CustomAdapter wraps, so edits here appear after notifyDataSetChanged without a new
	 * adapter. Code here only adds offers whose ready_to_publish is Yes.
	 */
	ArrayList<HashMap<String, String>> searchResults;
	ArrayList<Offer_Message_Data> searchResults1;
	CustomAdapter adapter;
	DSEDetails dseDetails;
	/**
	 * Details dialog of the most recently tapped row; a new one is created on each tap.
	 */
	Dialog offer_dialog;
	String serviceURL = "";
	/**
	 * status stays false until the first offer list has been bound to adapter; until then the
	 * search box ignores typing, while adapter is still null.
	 */
	boolean status = false, threadhandler = true, afterFromdate = false;
	NotificationManager mNotificationManager;
	NotificationCompat.Builder mBuilder;

	/**
	 * The session lives in static Login fields, which do not survive the process being killed.
	 * Putting them in the bundle lets onCreate put them back when the system recreates this
	 * screen.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("SAMLARTIFACT", Login.getSamlArt());
		outState.putString("LOGIN_ID", Login.LOGIN_ID);
		outState.putString("DIV_ID", Login.DIV_ID);
		outState.putString("ACCOUNT_ID", Login.ACCOUNT_ID);
		outState.putString("ACCT_NAME", Login.ACCT_NAME);
		outState.putString("ORG", Login.ORG);
		outState.putSerializable("cal", Login.getCal());
		outState.putSerializable("today", Login.getToday());
		super.onSaveInstanceState(outState);
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Restores only when recreated from saved state. This has to happen before the tasks below
		// start, because every request reads Login.getSamlArt() and onStart checks it.
		if (savedInstanceState != null) {
			Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar) savedInstanceState
					.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID = savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME = savedInstanceState.getString("ACCT_NAME");
			Login.ORG = savedInstanceState.getString("ORG");
		}

		setContentView(R.layout.activity_dashboard);
		// The "dse" extra supplies the position and login ids used in every count request, and is
		// forwarded to each screen opened from here.
		dseDetails = getIntent().getParcelableExtra("dse");

		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		Log.d("mDay", mDay + "mDay+1" + mDay);
		// Built from mDay + 1, the day after today. SimpleDateFormat parses leniently by default,
		// so on the last day of a 31-day month "32/1/<year>" rolls over to "01-Feb-<year>". This
		// value is the ToDate of most count requests; the trailing space is ignored because
		// parsing stops at the end of the pattern.
		builder = new StringBuilder().append(mDay + 1).append("/")
				.append((mMonth + 1)).append("/").append(mYear).append(" ");
		todayDate = builder.toString();
		todayDate = dateFormatConversion(todayDate);

		// First day of the current month: with mMonth 2, "1/3/<year> " becomes "01-Mar-<year>".
		// GetGfCountMtd, GetTdCountMtd and the two unchained count tasks use it as FromDate.
		builder = new StringBuilder().append(1).append("/").append(mMonth + 1)
				.append("/").append(mYear).append(" ");
		fromDateMtd = builder.toString();
		fromDateMtd = dateFormatConversion(fromDateMtd);

		tdmtd = (TextView) findViewById(R.id.tdMtd);
		lostmtd = (TextView) findViewById(R.id.lostlMtd);
		gfmtd = (TextView) findViewById(R.id.newGFMtd);
		retailmtd = (TextView) findViewById(R.id.retailMtd);
		newyfmtd = (TextView) findViewById(R.id.newyfMtd);
		liveYfmtd = (TextView) findViewById(R.id.liveyfMtd);
		followup_7days = (TextView) findViewById(R.id.followupActivity_7days);
		td_7days = (TextView) findViewById(R.id.TDActivity_7days);
		yfopen_90days = (TextView) findViewById(R.id.yfcount);

		// First offer fetch. onStart, which runs right after onCreate, starts another. Each task
		// collects into its own fetched list and replaces offerList when it finishes, so the one
		// that finishes last decides the content.
		new populateMessageList(DSEAddressDetails.getRegion()).execute();
		// Head of the count chain; every other chained count task is started from the previous
		// task's onPostExecute.
		new GetLiveEnquiriesCountMtd().execute();

		new Handler();
		searchResults = new ArrayList<HashMap<String, String>>();

		serviceURL = "http://offers-service.example:8080/SmartTRACKER_Restws/smarttracker/offers/getoffers/";
		fromdate_search = (TextView) findViewById(R.id.txtfromdate);
		// Opens a dialog holding a DatePicker. OK passes the picker's 0-based month to
		// updateDisplayDate, which adds 1 before building the text.
		fromdate_search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						DashboardActivity.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				final View dialoglayout = getLayoutInflater().inflate(
						R.layout.date_picker, null);
				builder.setView(dialoglayout);
				final AlertDialog alert = builder.create();
				Button ok = (Button) dialoglayout.findViewById(R.id.btnOk);
				ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final DatePicker dtp = (DatePicker) dialoglayout
								.findViewById(R.id.datePicker1);
						Integer day = dtp.getDayOfMonth();
						Integer month = dtp.getMonth();
						Integer year = dtp.getYear();

						// updateDisplayDate returns true on both branches, so the picker closes
						// whether or not the date was accepted; a rejected date gets its own
						// alert.
						if (updateDisplayDate(fromdate_search, year, month, day)) {
							alert.dismiss();
						}
					}
				});
				alert.show();
			}
		});

		todate_search = (TextView) findViewById(R.id.txttodate);
		// Same flow as the from-date picker, but the result goes into todate_search.
		todate_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final AlertDialog.Builder builder = new AlertDialog.Builder(
						DashboardActivity.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				final View dialoglayout = getLayoutInflater().inflate(
						R.layout.date_picker, null);
				builder.setView(dialoglayout);
				final AlertDialog alert = builder.create();
				Button ok = (Button) dialoglayout.findViewById(R.id.btnOk);
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DatePicker dtp = (DatePicker) dialoglayout
								.findViewById(R.id.datePicker1);
						Integer day = dtp.getDayOfMonth();
						Integer month = dtp.getMonth();
						Integer year = dtp.getYear();

						if (updateDisplayDate(todate_search, year, month, day)) {

							alert.dismiss();
						}
					}
				});
				alert.show();
			}
		});

		ImageView searchbydate = (ImageView) findViewById(R.id.searchbydate);
		searchbydate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Converts the displayed "d/M/yyyy " text to yyyy-MM-dd for the date request;
				// "5/3/<year> " gives "<year>-03-05". An empty field or unparsable text yields "",
				// which sends control to the toast branch.
				String to_date = dateFormatConversionForAWS(todate_search
						.getText().toString());
				Log.d("todate", to_date);
				String from_date = dateFormatConversionForAWS(fromdate_search
						.getText().toString());
				Log.d("from_date", from_date);
				if (!to_date.equals("") && !from_date.equals("")) {
					// Empties the visible list straight away, so it stays blank until the
					// date-range fetch finishes; the populateMessageList constructor clears it
					// again.
					searchResults.clear();
					// if a search has been performed, clear the listview
					adapter.notifyDataSetChanged();
					// populate the listview from search result
					new populateMessageList(DSEAddressDetails.getRegion(),
							from_date, to_date).execute();
					afterFromdate = true;
				} else {
					Toast toast = Toast
							.makeText(
									getBaseContext(),
									"Please select from date and to date",
									Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});

		// From here search by textbox
		// get the search EditText field
		EditText searchBox = (EditText) findViewById(R.id.searchbykey);
		// Used by CustomAdapter.getView to inflate row views.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// add TextWatcher to detect text changes
		searchBox.addTextChangedListener(new TextWatcher() {
			// method to be performed when the text is changed
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// Each keystroke rebuilds searchResults from offerList. An offer stays when its
				// trimmed name contains the typed text, matched case-sensitively, and
				// ready_to_publish is Yes in any case. Typing "Cash" keeps "Festive Cash Offer"
				// but "cash" drops it. An empty box keeps every published offer, since every
				// string contains "".
				if (status) {
					String searchString = searchBox.getText().toString();
					int textLength = searchString.length();

					searchResults.clear();
					// if a search has been performed, clear the listview
					System.out.println("search string----" + searchString);
					for (int i = 0; i < offerList.size(); i++) {

						String offerName = offerList.get(i).get("offer_name")
								.trim();

						// Skips names shorter than the query, which could not contain it anyway.
						if (textLength <= offerName.length()) {
							if (offerName.contains(searchString) && offerList.get(i).get("ready_to_publish").equalsIgnoreCase("Yes")) {
								searchResults.add(offerList.get(i));
							}
						}
					}
					// adapter wraps searchResults itself, so notifying it is enough to redraw the
					// filtered rows.
					adapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable arg0) {

			}

		});

		ImageView productDash = (ImageView) findViewById(R.id.productDash);
		productDash.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each navigation button starts its screen with dseDetails under the same "dse"
				// key this screen read it from.
				Intent mainIntent = new Intent(DashboardActivity.this,
						ProductDashboardActivity.class);
				mainIntent.putExtra("dse", dseDetails);
				DashboardActivity.this.startActivity(mainIntent);

			}
		});
		ImageView proceed = (ImageView) findViewById(R.id.proceedButton);
		proceed.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(DashboardActivity.this,
						SearchContact.class);
				mainIntent.putExtra("dse", dseDetails);
				DashboardActivity.this.startActivity(mainIntent);
			}
		});

		ImageView about = (ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardActivity.this,
						About.class);
				intent.putExtra("dse", dseDetails);
				DashboardActivity.this.startActivity(intent);

			}
		});

		ImageView homebtn = (ImageView) findViewById(R.id.btnHome);
		homebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashboardActivity.this,
						HomeScreenActivity.class);
				// With CLEAR_TOP, if HomeScreenActivity is already in the back stack, the
				// activities above it, this one included, are finished instead of a second home
				// screen being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dseDetails);
				DashboardActivity.this.startActivity(intent);

			}
		});

		// Signout Button

		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						DashboardActivity.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
										// Clears the artifact and ids, so if this screen becomes
										// visible again onStart finds an empty artifact and sends
										// the user to Login. It also removes every notification
										// posted through HomeScreenActivity's static manager.
										Login.setSamlArt("");
										Login.LOGIN_ID = "";
										Login.DIV_ID = "";
										Login.ACCOUNT_ID = "";
										HomeScreenActivity.mNotificationManager
												.cancelAll();
										Intent intent = new Intent(
												DashboardActivity.this,
												Login.class);
										// CLEAR_TOP finishes the activities above an existing
										// Login in the stack, so Back from Login does not return
										// here.
										intent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										DashboardActivity.this
												.startActivity(intent);
									}
								})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});
	}

	/**
	 * Builds "d/M/yyyy " from the picked values and compares it with the day held by
	 * Login.getCalendar(). It writes the text into the field only when the picked day is on or
	 * after that day; otherwise it explains the rule in an alert.
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean updateDisplayDate(final TextView editText, int year,
			int monthOfYear, int dayOfMonth) {

		// monthOfYear arrives 0-based from DatePicker. Picking month 2, day 5 gives "5/3/<year> ",
		// the same text later parsed by dateFormatConversionForAWS.
		builder = new StringBuilder().append(dayOfMonth).append("/")
				.append(monthOfYear + 1).append("/").append(year).append(" ");
		String pickedDate = builder.toString();

		// Only the reference calendar's day, month and year are used, so the time of day never
		// affects the comparison.
		String sysDate = Login.getCalendar().get(Calendar.DAY_OF_MONTH) + "/"
				+ (Login.getCalendar().get(Calendar.MONTH) + 1) + "/"
				+ Login.getCalendar().get(Calendar.YEAR) + " ";

		Date dateVisible = null, dateSys = null;
		Log.d("Todays date", sysDate);

		final SimpleDateFormat originalformat = new SimpleDateFormat(
				"dd/MM/yyyy");

		try {
			// Both strings parse to midnight, so compareTo is a pure day comparison: picking the
			// reference day itself gives 0 and is accepted.
			dateVisible = originalformat.parse(pickedDate);
			dateSys = originalformat.parse(sysDate);

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		if (dateVisible.compareTo(dateSys) >= 0 && dateSys != null) {
			editText.setText(pickedDate);
		} else {

			// A rejected date leaves the field's previous text unchanged.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage("Please select date on or after " + sysDate)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu resource, so the menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Records the time of every touch in SessionCheck.lastActvityTime before normal dispatch, so
	 * onResume can measure how long the screen went untouched.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// User is using the app
		SessionCheck.lastActvityTime = (new Date()).getTime();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		// App has resumed after inactivity
		super.onResume();
		// Idle time is the resume time minus the last recorded touch, in milliseconds.
		SessionCheck.currentActivityTime = (new Date()).getTime();
		Log.d("now", SessionCheck.currentActivityTime + "");
		Log.d("now", SessionCheck.lastActvityTime + "");
		// A stored touch time of 0 means no touch has been recorded yet, so the expiry check is
		// skipped. The limit 1800000 is 30 × 60 × 1000 ms.
		if (SessionCheck.lastActvityTime > 0) {
			SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime
					- SessionCheck.lastActvityTime;
			Log.d("now", SessionCheck.notDoingActivityTime + "");
			// more than 30 minutes of inactivity
			if (SessionCheck.notDoingActivityTime > 1800000L) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(
						"Your login session has expired. Please login once again.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.cancel();
										Intent mainIntent = new Intent(
												DashboardActivity.this,
												Login.class);
										mainIntent
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										DashboardActivity.this
												.startActivity(mainIntent);
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs on first start and each time the screen becomes visible again. A null or
		// empty artifact means no session, so the user is told to log in.
		if (Login.getSamlArt() == null || Login.getSamlArt().equalsIgnoreCase("")) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(
					"Your login session has expired. Please login once again.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									Intent intent = new Intent(
											DashboardActivity.this,
											Login.class);
									intent
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									DashboardActivity.this
											.startActivity(intent);
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			// With a session present, the offers are reloaded each time the screen is shown again,
			// so read flags changed elsewhere are picked up.
			new populateMessageList(DSEAddressDetails.getRegion()).execute();
		}
	}

	/**
	 * Turns d/M/yyyy into yyyy-MM-dd and returns "" on any parse failure. Lenient parsing rolls
	 * out-of-range fields over, and text after the pattern, such as the trailing space, is
	 * ignored.
	 */
	@SuppressLint("SimpleDateFormat")
	public String dateFormatConversionForAWS(String date_str) {
		String formattedDate = "";
		final SimpleDateFormat originalformat = new SimpleDateFormat(
				"dd/MM/yyyy");
		final SimpleDateFormat newformatter = new SimpleDateFormat("yyyy-MM-dd");

		try {
			final Date date = originalformat.parse(date_str);
			formattedDate = newformatter.format(date);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return formattedDate;
	}

	/**
	 * Turns d/M/yyyy into dd-MMM-yyyy: "1/3/<year> " becomes "01-Mar-<year>". The month
	 * abbreviation follows the device's default locale, and the method returns "" when parsing
	 * fails.
	 */
	@SuppressLint("SimpleDateFormat")
	public String dateFormatConversion(String date_str) {
		String formattedDate = "";
		final SimpleDateFormat originalformat = new SimpleDateFormat(
				"dd/MM/yyyy");
		final SimpleDateFormat newformatter = new SimpleDateFormat("dd-MMM-yyyy");

		try {
			final Date date = originalformat.parse(date_str);
			formattedDate = newformatter.format(date);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return formattedDate;
	}

	/**
	 * Turns the server's yyyy-MM-dd offer dates into dd-MMM-yyyy for rows and the details dialog:
	 * "<year>-03-05" becomes "05-Mar-<year>". A missing value or null makes parse throw, which is
	 * caught and yields "".
	 */
	@SuppressLint("SimpleDateFormat")
	public String dateFmtConversion(String date_str) {
		String formattedDate = "";
		final SimpleDateFormat originalformat = new SimpleDateFormat(
				"yyyy-MM-dd");
		final SimpleDateFormat newformatter = new SimpleDateFormat("dd-MMM-yyyy");

		try {
			final Date date = originalformat.parse(date_str);
			formattedDate = newformatter.format(date);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return formattedDate;
	}

	/**
	 * Fourth link of the count chain. It asks GetLiveYFMTD for the position's count from the first
	 * of two months back up to todayDate, shows LIVEYFMTD, then starts GetTDPendingSevenDays.
	 */
	public class GetLiveYfCountMtd extends AsyncTask<String, Void, Boolean> {
		Context context;
		String req, url, message;
		ProgressDialog mProgressDialog;

		protected void onPreExecute() {
			context = DashboardActivity.this;
			// Back cancels this progress dialog and opens a confirmation. Yes calls cancel(true),
			// so AsyncTask skips onPostExecute, the chain stops, and the activity finishes. No
			// shows the progress dialog again.
			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													cancel(true);
													((Activity) context)
															.finish();
													mProgressDialog.dismiss();
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													mProgressDialog.show();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});

			String to_Date = "1" + "/" + (mMonth + 1) + "/" + mYear + " ";

			dateFormatConversion(to_Date);
			// As a 1-based month, mMonth - 1 is two months before the current one: mMonth 4
			// (current month 5) gives "1/3/<year>". For mMonth 1 or 0 the month field is 0 or -1,
			// and lenient parsing moves it into the previous year as December or November.
			builder = new StringBuilder().append(1).append("/")
					.append(mMonth - 1).append("/").append(mYear).append(" ");
			String from_Date = builder.toString();
			from_Date = dateFormatConversion(from_Date);

			// Positionid comes from dseDetails; ToDate is todayDate, the day after creation.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetLiveYFMTD xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Positionid>"
					+ dseDetails.getPositionID()
					+ "</Positionid>"
					+ "<FromDate>"
					+ from_Date
					+ "</FromDate>"
					+ "<ToDate>"
					+ todayDate
					+ "</ToDate>"
					+ "</GetLiveYFMTD>" + "</SOAP:Body>" + "</SOAP:Envelope>";

			Log.d("live yf>> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = DashboardActivity.this;
			SAMLARTIFACT = Login.getSamlArt();

			// The endpoint is the R.string.URL resource with the artifact appended; soapConnection
			// runs the blocking call here on the background thread.
			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			boolean success = false;
			String xml = sc.getResponce();
			Log.d("live >> Response ", xml);

			// With an empty artifact the response is not parsed, and the task reports the network
			// message.
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
			} else {
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();
					xmlParser.setInput(new StringReader(xml));
					int eventType = xmlParser.getEventType();

					// Pull loop: success becomes true only once a closing TABLE tag is seen. The
					// count is the text of LIVEYFMTD, and err text becomes the toast message.
					// Non-numeric count text throws inside the try, which ends the loop with
					// success as it was at that point.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {

						case XmlPullParser.END_DOCUMENT:
							success = true;
							break;

						case XmlPullParser.START_TAG:
							String tagName = xmlParser.getName();
							if (tagName.equalsIgnoreCase("TABLE")) {

							} else if (tagName.equalsIgnoreCase("LIVEYFMTD")) {
								String count = xmlParser.nextText();
								LiveYFMtd = Integer.parseInt(count);
								Log.d("LiveYFMtd", "" + LiveYFMtd);
							} else if (tagName.equalsIgnoreCase("err"))
								message = xmlParser.nextText();
							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag.equalsIgnoreCase("TABLE")) {
								success = true;
							}
							break;
						}
						eventType = xmlParser.next();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// If the activity was destroyed while the request ran, this returns before touching
			// the dialog or views; no later link is started either.
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			// The next link starts whatever the result, so a failed count does not block the ones
			// after it.
			new GetTDPendingSevenDays().execute();
			if (result) {
				liveYfmtd.setText(LiveYFMtd + "");
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Fifth link. It asks GetTDPendingSevenDays by login id, not position, with only a FromDate of
	 * the first of two months back. It shows TDPENDING and then starts
	 * GetActivitiesPendingSevenDays.
	 */
	public class GetTDPendingSevenDays extends AsyncTask<String, Void, Boolean> {
		Context context;
		String req, url, message;
		ProgressDialog mProgressDialog;

		protected void onPreExecute() {
			context = DashboardActivity.this;

			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													cancel(true);
													((Activity) context)
															.finish();
													mProgressDialog.dismiss();
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													mProgressDialog.show();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
			// Same two-months-back first day as in GetLiveYfCountMtd, including the rollover into
			// the previous year for early months.
			builder = new StringBuilder().append(1).append("/")
					.append(mMonth - 1).append("/").append(mYear).append(" ");
			String from_Date = builder.toString();
			from_Date = dateFormatConversion(from_Date);

			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetTDPendingSevenDays xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Loginid>"
					+ dseDetails.getLoginId()
					+ "</Loginid>"
					+ "<FromDate>"
					+ from_Date
					+ "</FromDate>"
					+ "</GetTDPendingSevenDays>"
					+ "</SOAP:Body>" + "</SOAP:Envelope>";

			Log.d("GetTDPendingSevenDays >> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = DashboardActivity.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			boolean success = false;
			String xml = sc.getResponce();
			Log.d("tdpending 7 days >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
			} else {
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
							success = true;
							break;

						case XmlPullParser.START_TAG:
							String tagName = xmlParser.getName();
							if (tagName.equalsIgnoreCase("S_OPTY ")) {

							} else if (tagName.equalsIgnoreCase("TDPENDING")) {
								String count = xmlParser.nextText();
								TDPendingSevenDays = Integer.parseInt(count);
								Log.d("td pending 7 days", "" + TDPendingSevenDays);
							} else if (tagName.equalsIgnoreCase("err"))
								message = xmlParser.nextText();

							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							// Here success depends on a closing S_OPTY tag rather than TABLE.
							if (endTag.equalsIgnoreCase("S_OPTY")) {
								success = true;
							}
							break;
						}
						eventType = xmlParser.next();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			// Started before the view update; both run on the UI thread, so the order only affects
			// when the next progress dialog appears.
			new GetActivitiesPendingSevenDays().execute();
			if (result) {
				td_7days.setText(TDPendingSevenDays + "");
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Sixth link. It sends the same login id and FromDate as GetTDPendingSevenDays to
	 * GetActivitiesPendingSevenDays, shows the FOLLOWUP count in followup_7days, and starts the
	 * final link.
	 */
	public class GetActivitiesPendingSevenDays extends
			AsyncTask<String, Void, Boolean> {
		Context context;
		String req, url, message;
		ProgressDialog mProgressDialog;

		protected void onPreExecute() {
			context = DashboardActivity.this;
			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													cancel(true);
													((Activity) context)
															.finish();
													mProgressDialog.dismiss();
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													mProgressDialog.show();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
			builder = new StringBuilder().append(1).append("/")
					.append(mMonth - 1).append("/").append(mYear).append(" ");
			String from_Date = builder.toString();
			from_Date = dateFormatConversion(from_Date);

			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetActivitiesPendingSevenDays xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Loginid>"
					+ dseDetails.getLoginId()
					+ "</Loginid>"
					+ "<FromDate>"
					+ from_Date
					+ "</FromDate>"
					+ "</GetActivitiesPendingSevenDays>"
					+ "</SOAP:Body>" + "</SOAP:Envelope>";

			Log.d("get activity 7 days >> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = DashboardActivity.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			boolean success = false;
			String xml = sc.getResponce();
			Log.d("get activity 7days >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
			} else {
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
							success = true;
							break;

						case XmlPullParser.START_TAG:
							String tagName = xmlParser.getName();
							if (tagName.equalsIgnoreCase("S_OPTY")) {

							} else if (tagName.equalsIgnoreCase("FOLLOWUP")) {
								String count = xmlParser.nextText();
								AllactPendingSevenDays = Integer
										.parseInt(count);
								Log.d("activity pending 7 days", ""
										+ AllactPendingSevenDays);
							} else if (tagName.equalsIgnoreCase("err"))
								message = xmlParser.nextText();

							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag.equalsIgnoreCase("S_OPTY")) {
								success = true;
							}
							break;
						}
						eventType = xmlParser.next();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			// Starts the last link of the chain.
			new GetOptyYFStageThirtyDays().execute();
			if (result) {
				followup_7days.setText(AllactPendingSevenDays + "");
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Last link of the chain; it starts no further task. It asks GetOptyYFStageThirtyDays for the
	 * position's NEXTTOYELLOWFORM count over a window ending on the last day of the previous
	 * month, and shows it in yfopen_90days.
	 */
	public class GetOptyYFStageThirtyDays extends
			AsyncTask<String, Void, Boolean> {
		Context context;
		String req, url, message;
		ProgressDialog mProgressDialog;

		protected void onPreExecute() {
			context = DashboardActivity.this;
			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													cancel(true);
													((Activity) context)
															.finish();
													mProgressDialog.dismiss();
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													mProgressDialog.show();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
			// Last day of the previous month as todate
			Calendar c = Calendar.getInstance();
			// Calendar months are 0-based, so mMonth - 1 here is the previous month, and setting
			// the day to its actual maximum gives that month's last day. With mMonth 2 this is day
			// 28 or 29 of month 1, depending on leap year; with mMonth 0, month -1 rolls to
			// December of the previous year.
			c.set(mYear, mMonth - 1, 1);

			c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DATE));
			Date date = c.getTime();

			DateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yyyy");
			String todate = DATE_FORMAT.format(date);

			// As a 1-based month, mMonth - 5 is six months before the current one: mMonth 7
			// (current month 8) gives "1/2/<year>". Values of 0 or below roll back a year: mMonth
			// 3 gives -2, which lenient parsing reads as October of the previous year.
			builder = new StringBuilder().append(1).append("/")
					.append(mMonth - 5).append("/").append(mYear).append(" ");
			String from_Date = builder.toString();
			from_Date = dateFormatConversion(from_Date);

			// FromDate and ToDate share the dd-MMM-yyyy form; todate is formatted directly, while
			// from_Date goes through dateFormatConversion.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> "
					+ "<SOAP:Body>"
					+ "<GetOptyYFStageThirtyDays xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Positionid>"
					+ dseDetails.getPositionID()
					+ "</Positionid>"
					+ "<FromDate>"
					+ from_Date
					+ "</FromDate>"
					+ "<ToDate>"
					+ todate
					+ "</ToDate>"
					+ "</GetOptyYFStageThirtyDays>"
					+ "</SOAP:Body>" + "</SOAP:Envelope>";
			Log.d("get new yf >> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = DashboardActivity.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			boolean success = false;
			String xml = sc.getResponce();
			Log.d("get new yf >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";

			} else {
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
							success = true;
							break;

						case XmlPullParser.START_TAG:
							String tagName = xmlParser.getName();
							if (tagName.equalsIgnoreCase("S_OPTY ")) {

							} else if (tagName
									.equalsIgnoreCase("NEXTTOYELLOWFORM")) {
								String count = xmlParser.nextText();
								yfStageOpty = Integer.parseInt(count);
								Log.d("yfStageOpty 30 days", "" + yfStageOpty);
							} else if (tagName.equalsIgnoreCase("err"))
								message = xmlParser.nextText();
							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag.equalsIgnoreCase("S_OPTY")) {
								success = true;
							}
							break;
						}
						eventType = xmlParser.next();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			if (result) {
				yfopen_90days.setText(yfStageOpty + "");
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT)
						.show();
			}

		}
	}

	/**
	 * Head of the count chain, started from onCreate. It calls bpmNormalDashboard4ws with
	 * POSITIONID, TODATE and FROMDATE, reads only GFMTD, and then starts GetGfCountMtd.
	 */
	public class GetLiveEnquiriesCountMtd extends
			AsyncTask<String, Void, Boolean> {
		/**
		 * Initialized when the task is constructed on the UI thread, so onPreExecute can use it
		 * without assigning it first.
		 */
		Context context = DashboardActivity.this;
		String req, url, message;
		ProgressDialog mProgressDialog;

		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													cancel(true);
													((Activity) context)
															.finish();
													mProgressDialog.dismiss();
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													mProgressDialog.show();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
			// FROMDATE is the first of two months back, as in GetLiveYfCountMtd; TODATE is
			// todayDate.
			builder = new StringBuilder().append(1).append("/")
					.append(mMonth - 1).append("/").append(mYear).append(" ");
			String from_Date = builder.toString();
			from_Date = dateFormatConversion(from_Date);
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body><bpmNormalDashboard4ws xmlns=\"http://schemas.cordys.com/default\">"
					+ "<POSITIONID xmlns=\"http://schemas.cordys.com/default_9be501c1-b2d1-11e5-e35f-d999090bd4bf\">"
					+ dseDetails.getPositionID()
					+ "</POSITIONID>"
					+ "<TODATE>"
					+ todayDate
					+ "</TODATE>"
					+ "<FROMDATE>"
					+ from_Date
					+ "</FROMDATE>"
					+ "</bpmNormalDashboard4ws>"
					+ "</SOAP:Body>"
					+ "</SOAP:Envelope>";
			Log.d("GET Live enquiries >> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			context = DashboardActivity.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			boolean success = false;
			String xml = sc.getResponce();
			Log.d("GET  enquiries  >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";

			} else {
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
							success = true;
							break;

						case XmlPullParser.START_TAG:
							String tagName = xmlParser.getName();
							// Success here hinges on the closing bpmNormalDashboard4wsResponse
							// element, and err tags are not read, so a failure toast may have no
							// message from the server.
							if (tagName.equalsIgnoreCase("bpmNormalDashboard4wsResponse")) {

							} else if (tagName.equalsIgnoreCase("GFMTD")) {
								String count = xmlParser.nextText();
								GFMtd = Integer.parseInt(count);
								Log.d("GFMtd", "" + GFMtd);
							}
							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag.equalsIgnoreCase("bpmNormalDashboard4wsResponse")) {
								success = true;
							}
							break;
						}
						eventType = xmlParser.next();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			// gfmtd is set only here. GetGfCountMtd parses GFMTD again into GFMtd for the current
			// month but does not display it.
			if (result) {
				gfmtd.setText(GFMtd + "");
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG)
						.show();
			}
			// The next link is started after the view update.
			new GetGfCountMtd().execute();
		}
	}

	/**
	 * Second link. It calls the same bpmNormalDashboard4ws operation, but from fromDateMtd, the
	 * first of the current month. It reads GFMTD, YFMTD, RETAILMTD and LOSTLEADMTD, shows the last
	 * three, and starts GetTdCountMtd.
	 */
	public class GetGfCountMtd extends AsyncTask<String, Void, Boolean> {
		Context context = DashboardActivity.this;
		String req, url, message;
		ProgressDialog mProgressDialog;

		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													cancel(true);
													((Activity) context)
															.finish();
													mProgressDialog.dismiss();
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													mProgressDialog.show();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body><bpmNormalDashboard4ws xmlns=\"http://schemas.cordys.com/default\">"
					+ "<POSITIONID xmlns=\"http://schemas.cordys.com/default_9be501c1-b2d1-11e5-e35f-d999090bd4bf\">"
					+ dseDetails.getPositionID()
					+ "</POSITIONID>"
					+ "<TODATE>"
					+ todayDate
					+ "</TODATE>"
					+ "<FROMDATE>"
					+ fromDateMtd
					+ "</FROMDATE>"
					+ "</bpmNormalDashboard4ws>"
					+ "</SOAP:Body>"
					+ "</SOAP:Envelope>";
			Log.d("GET GF >> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = DashboardActivity.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			boolean success = false;
			String xml = sc.getResponce();
			Log.d("GET GF  >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";

			} else {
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
							success = true;
							break;

						case XmlPullParser.START_TAG:
							String tagName = xmlParser.getName();
							// All four counts come from one response; each tag read with nextText
							// overwrites its field as it is met.
							if (tagName
									.equalsIgnoreCase("bpmNormalDashboard4wsResponse")) {

							} else if (tagName.equalsIgnoreCase("GFMTD")) {
								String count = xmlParser.nextText();
								GFMtd = Integer.parseInt(count);
								Log.d("GFMtd", "" + GFMtd);
							} else if (tagName.equalsIgnoreCase("YFMTD")) {
								String count = xmlParser.nextText();
								YFMtd = Integer.parseInt(count);
								Log.d("YFMtd", "" + YFMtd);
							} else if (tagName.equalsIgnoreCase("RETAILMTD")) {
								String count = xmlParser.nextText();
								RTIMtd = Integer.parseInt(count);
								Log.d("RTIMtd", "" + RTIMtd);
							} else if (tagName.equalsIgnoreCase("LOSTLEADMTD")) {
								String count = xmlParser.nextText();
								lostoptycount = Integer.parseInt(count);
								Log.d("lostoptycount", "" + lostoptycount);
							} else if (tagName.equalsIgnoreCase("err"))
								message = xmlParser.nextText();

							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag.equalsIgnoreCase("bpmNormalDashboard4wsResponse")) {
								success = true;
							}
							break;
						}
						eventType = xmlParser.next();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			// Started whatever the result, before the three views are updated.
			new GetTdCountMtd().execute();
			if (result) {
				newyfmtd.setText(YFMtd + "");
				retailmtd.setText(RTIMtd + "");
				lostmtd.setText(lostoptycount + "");
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Third link. It asks GetTDMTD for the position's TDACTIVITYDONE count from fromDateMtd to
	 * todayDate, shows it in tdmtd, and starts GetLiveYfCountMtd.
	 */
	public class GetTdCountMtd extends AsyncTask<String, Void, Boolean> {
		Context context;
		String req, url, message;
		ProgressDialog mProgressDialog;

		protected void onPreExecute() {
			context = DashboardActivity.this;
			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													cancel(true);
													((Activity) context)
															.finish();
													mProgressDialog.dismiss();
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													mProgressDialog.show();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
			// The whitespace text between FromDate and ToDate sits outside any field element.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetTDMTD xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Positionid>"
					+ dseDetails.getPositionID()
					+ "</Positionid>"
					+ "<FromDate>"
					+ fromDateMtd
					+ "</FromDate> <ToDate>"
					+ todayDate
					+ "</ToDate>"
					+ "</GetTDMTD>"
					+ "</SOAP:Body></SOAP:Envelope>";
			Log.d("GET td mtd>> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {

			context = DashboardActivity.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			boolean success = false;
			String xml = sc.getResponce();
			Log.d("GET td mtd>> Response ", xml);

			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
			} else {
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
							success = true;
							break;

						case XmlPullParser.START_TAG:
							String tagName = xmlParser.getName();
							if (tagName.equalsIgnoreCase("S_OPTY")) {

							} else if (tagName.equalsIgnoreCase("TDACTIVITYDONE")) {
								String count = xmlParser.nextText();
								tdMtdcount = Integer.parseInt(count);
								Log.d("tdMtdcount", "" + tdMtdcount);
							} else if (tagName.equalsIgnoreCase("err"))
								message = xmlParser.nextText();
							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag.equalsIgnoreCase("S_OPTY")) {
								success = true;
							}
							break;
						}
						eventType = xmlParser.next();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			// Starts the fourth link whatever the result.
			new GetLiveYfCountMtd().execute();
			if (result) {
				tdmtd.setText(tdMtdcount + "");
			} else {
				Toast.makeText(context, message, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Asks GetLostLeadMTD for the LOSTLEADMTD count from fromDateMtd to todayDate and shows it in
	 * lostmtd; it starts no other task.
	 */
	public class GetLostOptyMtd extends AsyncTask<String, Void, Boolean> {
		Context context;
		String req, url, message;
		ProgressDialog mProgressDialog;

		protected void onPreExecute() {
			context = DashboardActivity.this;

			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													// Unlike the chained tasks, Yes here cancels the
													// task without finishing the activity.
													cancel(true);

													mProgressDialog.dismiss();
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													mProgressDialog.show();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});

			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetLostLeadMTD xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Positionid>"
					+ dseDetails.getPositionID()
					+ "</Positionid>"
					+ "<FromDate>"
					+ fromDateMtd
					+ "</FromDate>"
					+ " <ToDate>"
					+ todayDate
					+ "</ToDate>"
					+ " </GetLostLeadMTD>" + " </SOAP:Body></SOAP:Envelope>";

			Log.d("lostmtd >> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = DashboardActivity.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			boolean success = false;
			String xml = sc.getResponce();
			Log.d("lostmtd >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
			} else {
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
							success = true;
							break;

						case XmlPullParser.START_TAG:
							String tagName = xmlParser.getName();
							// Success depends on a closing TABLE tag, and err tags are not read.
							if (tagName.equalsIgnoreCase("TABLE")) {

							} else if (tagName.equalsIgnoreCase("LOSTLEADMTD")) {
								String count = xmlParser.nextText();
								lostoptycount = Integer.parseInt(count);
								Log.d("lostoptycount", "" + lostoptycount);
							}

							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag.equalsIgnoreCase("TABLE")) {
								success = true;
							}
							break;
						}
						eventType = xmlParser.next();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			// Looks the view up again before writing, though onCreate already stored the same id
			// in lostmtd.
			lostmtd = (TextView) findViewById(R.id.lostlMtd);
			if (result) {
				lostmtd.setText(lostoptycount + "");
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG)
						.show();
			}
		}

	}

	/**
	 * Asks GetRetailMTD for the RMTD count from fromDateMtd to todayDate and shows it in
	 * retailmtd. Its cancel confirmation, like GetLostOptyMtd's, leaves the activity open.
	 */
	public class GetRetailCountMtd extends AsyncTask<String, Void, Boolean> {
		Context context = DashboardActivity.this;
		String req, url, message;
		ProgressDialog mProgressDialog;

		protected void onPreExecute() {

			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, true,
					new OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													cancel(true);

													mProgressDialog.dismiss();
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													mProgressDialog.show();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetRetailMTD xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<Positionid>"
					+ dseDetails.getPositionID()
					+ "</Positionid>"
					+ "<FromDate>"
					+ fromDateMtd
					+ "</FromDate>"
					+ "<ToDate>"
					+ todayDate
					+ "</ToDate>"
					+ "</GetRetailMTD>" + "</SOAP:Body></SOAP:Envelope>";
			Log.d("GET  RI>> Request ", req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = DashboardActivity.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL)
					+ SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);

			boolean success = false;
			String xml = sc.getResponce();
			Log.d("GET GF YF RI >> Response ", xml);
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
			} else {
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
							success = true;
							break;

						case XmlPullParser.START_TAG:
							String tagName = xmlParser.getName();
							// The count tag here is RMTD, while GetGfCountMtd reads RETAILMTD into
							// the same RTIMtd field.
							if (tagName.equalsIgnoreCase("TABLE")) {

							} else if (tagName.equalsIgnoreCase("RMTD")) {
								String count = xmlParser.nextText();
								RTIMtd = Integer.parseInt(count);
								Log.d("RTIMtd", "" + RTIMtd);
							}
							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag.equalsIgnoreCase("TABLE")) {
								success = true;
							}
							break;
						}
						eventType = xmlParser.next();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (isDestroyed()) return;
			mProgressDialog.dismiss();
			if (result) {
				retailmtd.setText(RTIMtd + "");
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	/**
	 * Loads offers from the offers service as JSON. The constructor used selects the endpoint and
	 * POST parameters, doInBackground parses into a task-local list, and onPostExecute publishes
	 * it into offerList and searchResults and rebinds the list view.
	 */
	private class populateMessageList extends AsyncTask<Void, Void, Void> {
		Context context = DashboardActivity.this;
		private ProgressDialog pDialog;
		String url = "";
		String region = "";
		String key = "";
		String fromdate = "";
		String todate = "";
		/**
		 * nameValuePairs1 carries the date-range parameters and nameValuePairs the region-only
		 * ones; each constructor fills just one of them.
		 */
		List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(5);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
		ArrayList<HashMap<String, String>> fetched = new ArrayList<HashMap<String, String>>();

		/**
		 * Region-only request to getoffersbystateoffice. The region parameter is read from
		 * DSEAddressDetails.getRegion(), the same source callers pass in as rgn.
		 */
		public populateMessageList(String rgn) {
			region = rgn;
			url = getString(R.string.offers_url) + "getoffersbystateoffice";
			nameValuePairs
					.add(new BasicNameValuePair("region", DSEAddressDetails
							.getRegion()));
			nameValuePairs.add(new BasicNameValuePair("state_office",
					DSEAddressDetails.getState_office()));

			nameValuePairs.add(new BasicNameValuePair("geo_state",
					DSEAddressDetails.getBill_state()));
			Log.d("State office", DSEAddressDetails.getState_office() + "Region"
					+ rgn);
		}

		/**
		 * Date-range request to getoffersbydate with yyyy-MM-dd dates. It clears searchResults at
		 * construction, on the caller's thread, so stale rows vanish before the fetch starts.
		 */
		public populateMessageList(String rgn, String fromdate, String todate) {
			region = rgn;
			this.fromdate = fromdate;
			this.todate = todate;
			searchResults.clear();
			url = getString(R.string.offers_url) + "getoffersbydate";
			nameValuePairs1.add(new BasicNameValuePair("region", rgn));
			nameValuePairs1.add(new BasicNameValuePair("fromdate", fromdate));
			nameValuePairs1.add(new BasicNameValuePair("todate", todate));
			nameValuePairs1.add(new BasicNameValuePair("state_office",
					DSEAddressDetails.getState_office()));

			nameValuePairs1.add(new BasicNameValuePair("geo_state",
					DSEAddressDetails.getBill_state()));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing offerList before the fetch means the search box finds nothing until this
			// task completes.
			offerList.clear();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			ServiceHandler sh = new ServiceHandler();
			// Making a request to url and getting response
			String jsonStr;
			// fromdate is "" only for the region-only constructor, which selects the date-less
			// parameters.
			if (!fromdate.equals("")) {

				jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePairs1);
			} else {

				jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePairs);
				Log.d("nameValuePairs", "" + nameValuePairs.get(0));
			}

			Log.d("Response: ", "> " + jsonStr);

			// A null response adds nothing; onPostExecute still clears offerList, so the filter
			// then has no offers.
			if (jsonStr != null) {
				try {
					// The body must be a top-level JSON array, otherwise nothing is added. Each
					// object needs all seven keys; getString throws on a missing one, which ends
					// the loop but keeps the offers already parsed.
					JSONArray offers = new JSONArray(jsonStr);
					// looping through all offers
					for (int i = 0; i < offers.length(); i++) {
						JSONObject c = offers.getJSONObject(i);

						String offer_id = c.getString("id");
						String date = c.getString("offer_date");
						String details = c.getString("offer_details");
						String name = c.getString("offer_name");
						String campaignDate = c.getString("campaign_date");
						String readytopublich = c.getString("ready_to_publish");
						String readFlag = c.getString("read_flag");

						Log.d("date", date);
						Log.d("details", details);

						// tmp hash map for single offer
						HashMap<String, String> offer = new HashMap<String, String>();

						// adding each child node to HashMap key => value
						offer.put("id", offer_id);
						offer.put("offer_date", date);
						offer.put("offer_details", details);
						offer.put("offer_name", name);
						offer.put("campaign_date", campaignDate);
						offer.put("ready_to_publish", readytopublich);
						offer.put("read_flag", readFlag);

						// adding offer to this fetch's list, handed to offerList on the UI thread
						fetched.add(offer);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// offerList is only replaced here, on the UI thread, so the search box never reads it
			// half-built.
			offerList.clear();
			offerList.addAll(fetched);

			if (offerList.size() > 0) {
				searchResults_new = new ArrayList<HashMap<String, String>>();
				// When searchResults is non-empty and smaller than offerList, each published offer
				// not already present is added. HashMap equality compares contents, so an equal
				// map is not added twice, and the inner loop repeats the same test, which is false
				// after the first add. Otherwise, if the sizes differ, every published offer is
				// appended; if they match, nothing changes. After a date search emptied
				// searchResults, the second branch adds all published offers of the range.
				if (searchResults.size() > 0
						&& searchResults.size() < offerList.size()) {
					for (int i = 0; i < offerList.size(); i++) {
						for (int j = 0; j < searchResults.size(); j++) {
							if (offerList.get(i).get("ready_to_publish")
									.equalsIgnoreCase("Yes")
									&& !(searchResults.contains(offerList
											.get(i)))) {
								searchResults.add(offerList.get(i));
							}
						}
					}
				} else if (searchResults.size() != offerList.size()) {
					for (int i = 0; i < offerList.size(); i++) {
						if (offerList.get(i).get("ready_to_publish")
								.equalsIgnoreCase("Yes")) {
							searchResults.add(offerList.get(i));
						}
					}
				}
			}
			ListView message = (ListView) findViewById(R.id.lstmessages);
			// A new adapter is made on each load but wraps the same searchResults list, so the
			// search box's later edits and notifyDataSetChanged act on what is shown.
			adapter = new CustomAdapter(getApplicationContext(),
					R.layout.offer_mesage_details, searchResults);
			message.setAdapter(adapter);
			// From now on typing in the search box filters the list.
			status = true;
		}
	}

	/**
	 * Binds each searchResults entry to a row showing date, name, details and a read or unread
	 * icon, and opens a details dialog on tap.
	 */
	private class CustomAdapter extends ArrayAdapter<HashMap<String, String>> {

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<HashMap<String, String>> Strings) {
			super(context, textViewResourceId, Strings);
		}

		private class ViewHolder {
			TextView offer_date, offer_details, offer_name, campaign_date;
			ImageView messageimage;
		}

		/**
		 * Holds whichever row was bound last, so the click handler reloads the holder from the
		 * clicked view's tag instead of trusting this field.
		 */
		ViewHolder viewHolder;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row stores its holder in the view tag; a recycled row reuses it, so every
			// field below is set again on each call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.offer_mesage_details,
						null);
				viewHolder = new ViewHolder();
				viewHolder.offer_date = (TextView) convertView
						.findViewById(R.id.date);
				viewHolder.offer_details = (TextView) convertView
						.findViewById(R.id.offer_details);
				viewHolder.offer_name = (TextView) convertView
						.findViewById(R.id.offer_name);
				viewHolder.messageimage = (ImageView) convertView
						.findViewById(R.id.imageButton1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Any read_flag other than "No" shows the opened icon and a white name, while "No"
			// shows the unopened icon and an orange name; both branches set both values because
			// rows are recycled.
			String offerdate = dateFmtConversion(searchResults.get(position)
					.get("offer_date"));
			viewHolder.offer_date.setText(offerdate);
			viewHolder.offer_details.setText(searchResults.get(position)
					.get("offer_details"));
			viewHolder.offer_name.setText(searchResults.get(position).get(
					"offer_name"));

			// changing the imageview behind the textview
			if (!searchResults.get(position).get("read_flag").equals("No")) {
				viewHolder.messageimage
						.setBackgroundResource(R.drawable.message_open);
				viewHolder.offer_name.setTextColor(Color.WHITE);

			} else {
				viewHolder.offer_name.setTextColor(getApplicationContext()
						.getResources().getColor(R.color.orange));
				viewHolder.messageimage
						.setBackgroundResource(R.drawable.message_unopen);
			}
			// The listener is replaced on every bind, so a recycled row opens the offer at its
			// current position.
			final HashMap<String, String> data = searchResults.get(position);

			if (data != null) {
				final HashMap<String, String> _data = data;
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(final View v) {
						// The dialog shows the offer date as the start and campaign_date as the
						// end, both converted by dateFmtConversion.
						offer_dialog = new Dialog(DashboardActivity.this);
						offer_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						offer_dialog.setContentView(R.layout.offer_details);
						offer_dialog.setCancelable(true);
						offer_dialog.show();
						TextView name = (TextView) offer_dialog
								.findViewById(R.id.offerName);
						TextView details = (TextView) offer_dialog
								.findViewById(R.id.offerDetails);
						TextView fromdate = (TextView) offer_dialog
								.findViewById(R.id.fromdate);
						TextView todate = (TextView) offer_dialog
								.findViewById(R.id.tilldate);
						Log.d("Data", _data.toString());
						Log.d("Data name", _data.get("offer_name"));
						name.setText(_data.get("offer_name"));
						details.setText(_data.get("offer_details"));
						// v is the tapped row itself, whose tag holds that row's holder, so the
						// icon change lands on the right row.
						viewHolder = (ViewHolder) v.getTag();
						viewHolder.messageimage
								.setBackgroundResource(R.drawable.message_open);
						viewHolder.offer_name.setTextColor(Color.WHITE);

						String offerdate = dateFmtConversion(_data
								.get("offer_date"));
						fromdate.setText(offerdate);
						String camdate = dateFmtConversion(_data
								.get("campaign_date"));
						todate.setText(camdate);
						// An unread offer triggers one update request, then its flag is set to
						// "Yes" in the shared map, which is the same object in offerList and
						// searchResults. Rebinding then shows it as opened, and a second tap does
						// not resend.
						if (_data.get("read_flag").equalsIgnoreCase("No")) {
							new UpdateReadOffer(_data.get("id")).execute();
							_data.put("read_flag", "Yes");
						}
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Posts id and read_flag=Yes to the updateReadFlag endpoint. The response is only logged, and
	 * the caller has already marked the offer read locally whatever the outcome.
	 */
	private class UpdateReadOffer extends AsyncTask<Void, Void, Void> {
		Context context = DashboardActivity.this;
		ProgressDialog pDialog;
		/**
		 * Initialized at construction on the UI thread, before any of the task's callbacks run.
		 */
		String url = getString(R.string.offers_url) + "updateReadFlag";
		String offerId;
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

		public UpdateReadOffer(String id) {
			offerId = id;
			nameValuePairs.add(new BasicNameValuePair("id", id));
			nameValuePairs.add(new BasicNameValuePair("read_flag", "Yes"));
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Created with cancelable false, so Back does not cancel it and the confirmation
			// listener only runs if the dialog is cancelled from code.
			pDialog = ProgressDialog.show(context, "", "Please wait.", true,
					false, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton("Yes",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													cancel(true);
													pDialog.dismiss();
												}
											})
									.setNegativeButton("No",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													pDialog.show();
												}
											});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance
			ServiceHandler sh = new ServiceHandler();

			// Making a request to url and getting response
			String jsonStr = sh.makeServiceCall(url, ServiceHandler.POST, nameValuePairs);

			// The response body is not checked.
			Log.d("Response: ", "> " + jsonStr);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Skips dismissing the dialog when the activity was destroyed while the request ran.
			if (isDestroyed()) return;
			// Dismiss the progress dialog
			if (pDialog.isShowing())
				pDialog.dismiss();
		}

	}

}
