/*
 * Runs the sign-in screen. It checks the typed user id and password and the network, then starts a
 * SamlArtifact task and a myLogin task. myLogin waits for that task, fetches the server date into
 * the shared Calendar, posts the authentication request and fills a DSEDetails from the reply. On
 * success it saves or clears the remembered credentials and starts GetStateCityDistValues, which
 * fetches address data and then opens HomeScreenActivity. Static fields hold the artifact, login
 * id, organization and the clock pair cal/today, which other classes read through static
 * accessors. These fields are carried across activity recreation in the saved-state bundle.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.CheckConnectivity;
import com.rendania.SmartTracker.connect.SamlArtifact;
import com.rendania.SmartTracker.connect.soapConnection;
import com.soldebex.captcha.Captcha;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Activity for the login screen. Its tasks are inner classes, so they can reach its views,
 * preferences, tracker and static fields directly.
 */
@SuppressWarnings("unused")
public class Login extends Activity
{

	Captcha c;
	ImageView captchaImage;
	Dialog captchadialog;

	// Login Credential values
	private final String PREFS_NAME = "CREDENTIALS";
	/**
	 * Keys into the private CREDENTIALS preferences file. onResume reads them to prefill the
	 * fields, and a successful login writes or blanks them.
	 */
	private final String nameKey = "NAME";
	private final String passwordKey = "PWD";
	public AlertDialog.Builder builder;
	/**
	 * Set to true only by LoginAuthenticate when its reply text is exactly "true".
	 * LoginAuthenticate.onPostExecute starts myLogin only when this is set.
	 */
	Boolean authenticationFlag = false;
	/**
	 * Static, so one artifact is shared by every instance and task. An empty string means none was
	 * obtained, and each task then fails without parsing a reply.
	 */
	private static String SAMLARTIFACT = "";
	/**
	 * LOGIN_ID is set from the user field in myLogin.onPreExecute and replaced by its upper-case
	 * form after success. ORG is taken from ORGANIZATION_ID in the login reply. The other three
	 * are only saved and restored in this class.
	 */
	public static String LOGIN_ID = "", DIV_ID = "", ACCOUNT_ID = "", ACCT_NAME = "", ORG = "";

	/**
	 * cal holds the server time. getCalendar measures device time elapsed since today and adds it
	 * to cal, so the two must describe the same moment to give a correct result.
	 */
	private static Calendar cal = Calendar.getInstance();
	private static Calendar today = Calendar.getInstance();

	EditText answer;
	ImageView tryAnother;

	long lastactivity;

	/**
	 * The static values live in the process, so they are copied into the bundle to survive the
	 * process being killed. Calendar is Serializable, which lets putSerializable store it.
	 */
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		outState.putString("SAMLARTIFACT", SAMLARTIFACT);
		outState.putString("LOGIN_ID", LOGIN_ID);
		outState.putString("DIV_ID", DIV_ID);
		outState.putString("ACCOUNT_ID", ACCOUNT_ID);
		outState.putString("ACCT_NAME", ACCT_NAME);
		outState.putString("ORG", ORG);
		outState.putSerializable("cal", cal);
		outState.putSerializable("today", today);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Repeats the restore done in onCreate. The system calls this only after onStart and only when
	 * a saved bundle exists, so both paths set the same values.
	 */
	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		cal = (Calendar) savedInstanceState.getSerializable("cal");
		today = (Calendar) savedInstanceState.getSerializable("today");
		SAMLARTIFACT = savedInstanceState.getString("SAMLARTIFACT");
		LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
		DIV_ID = savedInstanceState.getString("DIV_ID");
		ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
		ACCT_NAME = savedInstanceState.getString("ACCT_NAME");
		ORG = savedInstanceState.getString("ORG");
	}

	/**
	 * Overridden onCreate Used to initialise the variables and prepare the
	 * button events
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// The bundle is non-null only when the activity is being recreated. On a fresh start the
		// static defaults are kept.
		if (savedInstanceState != null) {
			cal = (Calendar) savedInstanceState.getSerializable("cal");
			today = (Calendar) savedInstanceState.getSerializable("today");
			SAMLARTIFACT = savedInstanceState.getString("SAMLARTIFACT");
			LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
			DIV_ID = savedInstanceState.getString("DIV_ID");
			ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
			ACCT_NAME = savedInstanceState.getString("ACCT_NAME");
			ORG = savedInstanceState.getString("ORG");
		}
		// Marks the current time in milliseconds as the latest activity for SessionCheck.
		SessionCheck.lastActvityTime = (new Date()).getTime();

		final TextView fgtPassword = (TextView) findViewById(R.id.forgotPass);

		fgtPassword.setOnClickListener(new View.OnClickListener()

		{

			@Override
			public void onClick(final View v) {
				final Intent intent = new Intent(Login.this, ForgotPassword.class);
				startActivity(intent);

				// myDefault is assigned in onStart, which runs before the view can receive a
				// click.
				myDefault.sendEvent("ui_action", "button_press", "btnForgotPassword", null);
			}
		});
		// One shared builder serves the empty-field messages. setMessage changes its text, and
		// each create() builds a new dialog with the current message.
		builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.app_name));
		// Add the buttons
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()

		{
			@Override
			public void onClick(final DialogInterface dialog, final int id) {
				// User clicked OK button
				dialog.cancel();

			}
		});

		prepareLoginButton();
		prepareContactUsButton();
	}

	/**
	 * Keeps only the text before "T", parses it as yyyy-MM-dd, and returns it as dd-MMM-yyyy with
	 * English month abbreviations. If parsing fails, the trace is printed and the part before "T"
	 * is returned unchanged. A null argument throws NullPointerException at split.
	 */
	public static String formatDate(final String date) {
		String value = date.split("T")[0];
		final SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

		Date dateVisible;
		try {
			dateVisible = format.parse(value);
			value = String.valueOf(sdf1.format(dateVisible));
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		return value;

	}

	/**
	 * Expects the dd-MMM-yyyy form that formatDate produces and rewrites it as MM/dd/yyyy.
	 * Unparseable input is returned as the part before "T".
	 */
	public static String formatDateMMDDYYY(final String date) {
		String value = date.split("T")[0];
		final SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);
		final SimpleDateFormat format = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);

		Date dateVisible;
		try {
			dateVisible = format.parse(value);
			value = String.valueOf(sdf1.format(dateVisible));
		} catch (final ParseException e) {
			e.printStackTrace();
		}
		return value;

	}

	/**
	 * Stores the artifact that myLogin appends to the service URL. An empty value makes every task
	 * report failure.
	 */
	public static void setSamlArt(final String samlArt_) {
		SAMLARTIFACT = samlArt_;
	}

	/**
	 * setCal and setToday should be set as a pair, because getCalendar measures elapsed time from
	 * today and adds it to cal.
	 */
	public static void setCal(final Calendar cal_) {
		Login.cal = cal_;
	}

	public static Calendar getCal() {
		return cal;
	}

	public static Calendar getToday() {
		return today;
	}

	public static void setToday(final Calendar today_) {
		Login.today = today_;
	}

	public static String getSamlArt() {
		return SAMLARTIFACT;
	}

	/**
	 * Estimates the current server time without a network call. For example, if the device clock
	 * has moved 90,999 ms since today, the integer division gives 90 seconds, and the result is a
	 * clone of cal advanced by 90 seconds. cal itself stays unchanged.
	 */
	public static Calendar getCalendar() {
		final Calendar now = Calendar.getInstance();

		final int sec = (int) ((now.getTimeInMillis() - today.getTimeInMillis()) / 1000);
		final Calendar temp = (Calendar) cal.clone();
		temp.add(Calendar.SECOND, sec);

		return temp;
	}

	/**
	 * The whole contact_us layout acts as the button. It opens the helpdesk dialog and records an
	 * analytics event.
	 */
	private void prepareContactUsButton() {
		final RelativeLayout contact = (RelativeLayout) findViewById(R.id.contact_us);
		contact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onContactUsClick(v);
				myDefault.sendEvent("ui_action", "button_press", "btnContactUs", null);
			}
		});
	}

	GoogleAnalytics myInstance;
	Tracker myDefault;

	/**
	 *
	 @see android.app.Activity#onStart
	 */

	@Override
	protected void onStart() {
		super.onStart();

		// Reports the screen start to EasyTracker. The default tracker is then fetched anew on
		// each start and is used by every click handler and by myLogin.
		EasyTracker.getInstance().activityStart(this);

		myInstance = GoogleAnalytics.getInstance(this);
		myDefault = myInstance.getDefaultTracker();

	}

	/**
	 * Retrieves the Username and password from Preference and populates it
	 */

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so fields cleared after a successful login are refilled from
		// preferences when the user comes back. Empty strings are used when nothing was
		// remembered.
		final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

		final String username = settings.getString(nameKey, "");
		final String pwd = settings.getString(passwordKey, "");

		final TextView uName = (TextView) findViewById(R.id.textUserId);

		uName.setText(username);

		final TextView uPwd = (TextView) findViewById(R.id.textPassword);
		uPwd.setText(pwd);
	}

	/**
	 *
	 @see android.app.Activity#onStop
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Creates Event on Login button click
	 */
	private void prepareLoginButton() {
		final Button btnlogin = (Button) findViewById(R.id.loginButton);

		btnlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// The event is sent before validation, so every press is counted, including
				// rejected ones.
				myDefault.sendEvent("ui_action", "button_press", "btnLogin", null);

				final EditText textUserName = (EditText) findViewById(R.id.textUserId);
				final EditText textPwd = (EditText) findViewById(R.id.textPassword);
				authenticateUser(textUserName, textPwd);

			}
		});
	}

	/**
	 * Checks that user id and password are entered and, when a network
	 * connection is available, starts the login tasks
	 */

	private void authenticateUser(final EditText textUserName, final EditText textPwd) {
		// The user id is checked before the password. Text made only of whitespace counts as
		// missing. Each failure shows the shared dialog and returns before any network work
		// starts.
		String errorMsg;
		String username, password;

		username = textUserName.getText().toString();
		password = textPwd.getText().toString();

		if (!username.trim().equalsIgnoreCase("")) {
			if (password.trim().equalsIgnoreCase("")) {

				errorMsg = "Please enter PASSWORD";
				builder.setMessage(errorMsg);
				final AlertDialog alert = builder.create();
				alert.show();
				return;
			}
		} else {

			errorMsg = "Please enter USER ID";
			builder.setMessage(errorMsg);
			final AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		// With no connection, only a centred long toast is shown and no task is started.
		final CheckConnectivity checknow = new CheckConnectivity();
		final boolean connect = checknow.checkNow(getApplicationContext());
		if (connect == true) {
			// Both tasks are started back to back. myLogin does not rely on the order they run in,
			// because its background thread polls the artifact task every second until it reports
			// FINISHED.
			final SamlArtifact samlartifact = new SamlArtifact(this, username, password);

			samlartifact.execute();
			new myLogin(Login.this, samlartifact, Login.cal).execute();
		} else {

			final Toast toast = Toast.makeText(getApplicationContext(), "No network connection available.",
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Shows the crm_contact layout in a dialog. Its image button closes the dialog and sends an
	 * ACTION_SEND intent with a fixed recipient through the system chooser.
	 */
	public void onContactUsClick(final View v) {

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());

		// set title
		alertDialogBuilder.setTitle("Helpdesk for " + "smartTRACKER");

		final View dialoglayout = getLayoutInflater().inflate(R.layout.crm_contact, null);

		alertDialogBuilder.setView(dialoglayout);

		// create alert dialog
		final AlertDialog alert = alertDialogBuilder.create();

		final ImageButton ib1 = (ImageButton) dialoglayout.findViewById(R.id.imageButton1);
		ib1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				alert.dismiss();
				final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

				/* Fill it with Data */
				emailIntent.setType("plain/text");
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "helpdesk@support.example" });
				final String appName = getResources().getString(R.string.app_name);

				/*
				 * Send it off to the Activity-Chooser
				 */
				startActivity(Intent.createChooser(emailIntent, appName + ": Send e-mail"));

			}
		});

		// show it
		alert.show();

	}

	/**
	 * Performs the two-step login. It waits for the artifact, fetches the server date into the
	 * shared Calendar, then authenticates and collects a DSEDetails. The result decides between
	 * continuing to GetStateCityDistValues and showing message.
	 */
	private class myLogin extends AsyncTask<String, Void, Boolean> {

		Context context;
		String req;
		/**
		 * Default failure text, shown when neither reply supplies a more specific message.
		 */
		String message = "The username or password you entered is incorrect. \n\n*The user account will be locked after 3 unsucessfull attempts.";
		ProgressDialog mProgressDialog;
		DSEDetails dseDetails;
		SamlArtifact samlartifact;
		Calendar _cal;
		String _url;
		TextView uName, uPwd;

		/**
		 * Looks up the two fields at construction, so it must be built on the UI thread after
		 * setContentView. The Calendar passed in is the same object as Login.cal, so _cal.set
		 * changes the shared clock.
		 */
		public myLogin(final Context ctx, final SamlArtifact samlartifact, final Calendar _cal) {
			context = ctx;
			this.samlartifact = samlartifact;
			this._cal = _cal;
			uName = (TextView) findViewById(R.id.textUserId);
			uPwd = (TextView) findViewById(R.id.textPassword);
		}

		@Override
		protected Boolean doInBackground(final String... params) {

			// wait until the SAML artifact request has finished
			while (samlartifact.getStatus() != AsyncTask.Status.FINISHED && samlartifact != null) {
				synchronized (this) {
					try {
						wait(1000);
					} catch (final Exception e) {
						e.printStackTrace();
					}
				}
			}

			Boolean login = false;

			// The artifact goes in the cbop_SAMLart query parameter, appended to the URL string
			// resource.
			_url = context.getResources().getString(R.string.URL) + "&cbop_SAMLart=" + Login.SAMLARTIFACT;

			// An empty artifact skips both requests and returns false with the
			// network-or-credentials message.
			if (Login.SAMLARTIFACT.equalsIgnoreCase(""))
			{
				login = false;
				message = "Please check your network connection or the USER ID/PASSWORD you have entered.\n*The user account will be locked after 3 unsuccessful attempts.";
			} else {

				// FETCH CURRENT DATE & TIME
				String reqDT = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><getCurrentDate xmlns=\"http://schemas.cordys.com/DateUtils\" /></SOAP:Body></SOAP:Envelope>";
				// First request: asks the server for its current date and time so that later clock
				// values follow server time, not the device clock.
				final soapConnection sc = new soapConnection(_url, reqDT.getBytes(), context);
				final String xmlDT = sc.getResponce();
				try {
					final XmlPullParserFactory factoryDT = XmlPullParserFactory.newInstance();
					factoryDT.setNamespaceAware(true);
					final XmlPullParser xmlParserDT = factoryDT.newPullParser();

					xmlParserDT.setInput(new StringReader(xmlDT));

					int eventType = xmlParserDT.getEventType();

					while (eventType != XmlPullParser.END_DOCUMENT) {

						switch (eventType) {
						case XmlPullParser.START_TAG:
							final String tagName = xmlParserDT.getName();
							if (tagName.equalsIgnoreCase("getCurrentDate")) {
								// nextTag moves to the first child of getCurrentDate, and nextText
								// reads that child's text as the timestamp.
								xmlParserDT.nextTag();

								final String dateTimeText = xmlParserDT.nextText();
								// The timestamp is split into date and time at "T", into year,
								// month and day at "-", and into hours, minutes and seconds at
								// ":". For example, month "03" becomes Calendar month 2 because
								// Calendar months start at zero, and seconds "07.250" are cut at
								// "." to give 7.
								final String dateTime[] = dateTimeText.split("T");
								final String date = dateTime[0];

								final String time = dateTime[1];
								final String datedetails[] = date.split("-");
								final String day = datedetails[2];
								final String month = datedetails[1];
								final String year = datedetails[0];

								final String timeParts[] = time.split(":");
								final String hrs = timeParts[0];
								final String mins = timeParts[1];
								final String secns = timeParts[2];

								final String secs[] = secns.split("\\.");

								_cal.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day),
										Integer.parseInt(hrs), Integer.parseInt(mins), Integer.parseInt(secs[0]));
								login = true;
							} else if (tagName.equalsIgnoreCase("err")) {
								message = xmlParserDT.nextText();

							} else {
								message = "Unable to fetch system date. Please try again";

							}
							break;
						}
						eventType = xmlParserDT.next();
					}

				} catch (final Exception e) {

					Log.v(this.getClass().getSimpleName(), e.toString());

				}

				if (login) {
					message = "The username or password you entered is incorrect. \n\n*The user account will be locked after 3 unsucessfull attempts.";
					login = false;
					// req was built in onPreExecute on the UI thread from the fields as they were
					// when the task started.
					final soapConnection sc1 = new soapConnection(_url, req.getBytes(), context);
					final String xml = sc1.getResponce();

					try {

						final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						factory.setNamespaceAware(true);
						final XmlPullParser xmlParser = factory.newPullParser();

						xmlParser.setInput(new StringReader(xml));

						int eventType = xmlParser.getEventType();
						while (eventType != XmlPullParser.END_DOCUMENT) {

							switch (eventType) {
							case XmlPullParser.START_TAG:
								final String tagName = xmlParser.getName();

								// Opening the reply element creates the DSEDetails that the
								// following child tags fill in.
								if (tagName.equalsIgnoreCase("bpmDXAuthenticateAgainstOIDResponse")) {
									dseDetails = new DSEDetails();
								} else if (tagName.equalsIgnoreCase("POSITION_NAME")) {

									final String posnName = xmlParser.nextText();
									dseDetails.setPositionName(posnName);

								} else if (tagName.equalsIgnoreCase("POSITION_ID")) {

									final String positionID = xmlParser.nextText();
									dseDetails.setPositionID(positionID);
									Log.d("DSE Position ID >>", positionID);

								} else if (tagName.equalsIgnoreCase("DIVISION_ID")) {

									final String divId = xmlParser.nextText();
									dseDetails.setDivisionID(divId);

								} else if (tagName.equalsIgnoreCase("DIVISION_NAME")) {

									final String divName = xmlParser.nextText();
									dseDetails.setDivisionName(divName);
									Log.e("div name", divName);

								} else if (tagName.equalsIgnoreCase("ORGANIZATION_ID")) {

									// ORGANIZATION_ID is the only tag that sets login to true. A
									// later MESSAGE or ERROR tag sets it back to false, so tag
									// order in the reply decides the outcome.
									final String orgId = xmlParser.nextText();
									dseDetails.setOrganizationID(orgId);
									ORG = orgId;
									login = true;
									myDefault.sendEvent(LOGIN_ID, "thread_true", "Login", null);

								}else if (tagName.equalsIgnoreCase("EMP_ROW_ID")) {

									final String EMP_ROW_ID = xmlParser.nextText();
									dseDetails.setEMP_ROW_ID(EMP_ROW_ID);

								}

								else if (tagName.equalsIgnoreCase("ORGANIZATION_NAME")) {

									String orgName = xmlParser.nextText();
									// Every "&" is replaced, so a name such as A&B is stored as
									// A&amp;B.
									if (orgName.contains("&")) {
										orgName = orgName.replace("&", "&amp;");
									}
									dseDetails.setOrganizationName(orgName);

								} else if (tagName.equalsIgnoreCase("MESSAGE")) {
									try {
										login = false;
										message = xmlParser.nextText();
									} catch (final Exception e) {
										e.printStackTrace();
										message = "The username or password you entered is incorrect. \n\n*The user account will be locked after 3 unsucessfull attempts.";

									}
								} else if (tagName.equalsIgnoreCase("ERROR")) {
									myDefault.sendEvent(LOGIN_ID, "thread_false", "Login", null);
									login = false;
								} else if (tagName.equalsIgnoreCase("err")) {
									// A server error text replaces message. The locked-account
									// text is shortened, and a failure event is sent unless the
									// text is the no-network message.
									message = xmlParser.nextText();

									if (message.contains("Your account is locked. Please contact the Administrator.")) {
										message = "Your account is locked.";
									}

									if (!message.equalsIgnoreCase("No network connection available."))
										myDefault.sendEvent(LOGIN_ID, "thread_false", "Login", null);

								}
								break;
							}
							eventType = xmlParser.next();

						}
					} catch (final Exception e) {

						// A failed read or parse replaces message with the communication-error
						// text and sends a failure event.
						Log.v(this.getClass().getSimpleName(), e.toString());
						myDefault.sendEvent(LOGIN_ID, "thread_false", "Login", null);
						message = "An error occured while trying to communicate with server. Please check your network connection and try after sometime.";
					}
				}
			}
			return login;

		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// Swaps in a new, unexecuted SamlArtifact built from the current field text. Field
			// lookups below rely on the activity views still existing.
			samlartifact = null;
			samlartifact = new SamlArtifact(context, uName.getText().toString(), uPwd.getText().toString());
			super.onPostExecute(result);
			mProgressDialog.dismiss();

			if (result) {

				// On success, dseDetails was created by the reply element, and its login id is the
				// typed text before upper-casing.
				dseDetails.setLoginId(((TextView) findViewById(R.id.textUserId)).getText().toString());

				final TextView uName = (TextView) findViewById(R.id.textUserId);
				final TextView uPwd = (TextView) findViewById(R.id.textPassword);
				final CheckBox chk = (CheckBox) findViewById(R.id.rememberCheckbox);
				final SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
				final SharedPreferences.Editor editor = settings.edit();
				// recording the username and password
				if (chk.isChecked()) {
					editor.putString(passwordKey, uPwd.getText().toString());
					editor.putString(nameKey, uName.getText().toString());

				} else {
					editor.putString(passwordKey, "");
					editor.putString(nameKey, "");

				}
				// commit writes synchronously on the UI thread, so the values are saved before the
				// next screen starts.
				editor.commit();
				// Locale.US keeps the upper-case mapping independent of the device locale.
				// GetStateCityDistValues sends this upper-cased id.
				LOGIN_ID = uName.getText().toString().toUpperCase(Locale.US);
				uName.setText("");
				uPwd.setText("");
				new GetStateCityDistValues(dseDetails).execute();

			} else {
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message).setTitle(context.getResources().getString(R.string.app_name))
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog, final int id) {

								dialog.cancel();

							}
						});

				// Create the AlertDialog object and show it
				final AlertDialog alert = builder.create();

				alert.show();

			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			LOGIN_ID = uName.getText().toString();
			// htmlEncode escapes characters such as < and & so the typed password and user id
			// cannot break the XML envelope.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><bpmDXAuthenticateAgainstOID xmlns=\"http://schemas.cordys.com/default\"><PASSWORD>"
					+ TextUtils.htmlEncode(uPwd.getText().toString())
					+ "</PASSWORD><USER_ID>"
					+ TextUtils.htmlEncode(uName.getText().toString())
					+ "</USER_ID></bpmDXAuthenticateAgainstOID></SOAP:Body></SOAP:Envelope>";

			final String appName = getResources().getString(R.string.app_name);
			// The progress dialog is indeterminate and can be cancelled. Cancelling cancels the
			// artifact task, replaces it with a new unexecuted one, and cancels this task.
			mProgressDialog = ProgressDialog.show(context, appName, "Please wait while we authenticate.", true, false,
					new DialogInterface.OnCancelListener() {

						// Cancel the dialog

						@Override
						public void onCancel(final DialogInterface dialog) {
							try {
								samlartifact.cancel(true);
								samlartifact = null;
								samlartifact = new SamlArtifact(context, uName.getText().toString(), uPwd.getText()
										.toString());
							} catch (final Exception e) {
								e.printStackTrace();
							}

							cancel(true);
							mProgressDialog.dismiss();

						}
					});

		}
	}

	/**
	 * An alternative first step. It posts an authenticateAgainstOID request with the typed
	 * credentials and starts myLogin only when the reply marks the user as authenticated.
	 */
	public class LoginAuthenticate extends AsyncTask<String, Void, Boolean> {

		Context context;
		String req;
		String message;
		String url;
		ProgressDialog progressDialog;
		SamlArtifact samlartifact;
		Calendar _cal;
		TextView uName, uPwd;

		public LoginAuthenticate(final Context ctx, final SamlArtifact samlartifact, final Calendar _cal) {
			context = ctx;
			this.samlartifact = samlartifact;
			this._cal = _cal;
			uName = (TextView) findViewById(R.id.textUserId);
			uPwd = (TextView) findViewById(R.id.textPassword);
		}

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user cannot dismiss it while the request runs. onPostExecute
			// always dismisses it.
			progressDialog = new ProgressDialog(Login.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we authenticate.");
			progressDialog.setTitle(R.string.app_name);
			progressDialog.show();

			// Both values are HTML-encoded so they are carried as text inside the XML elements.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><authenticateAgainstOID xmlns=\"http://schemas.cordys.com/OIDAuthentication\"><stringParam>"
					+ TextUtils.htmlEncode(uName.getText().toString())
					+ "</stringParam> <stringParam1>"
					+ TextUtils.htmlEncode(uPwd.getText().toString()) + "</stringParam1> </authenticateAgainstOID></SOAP:Body> </SOAP:Envelope> ";
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(final String... params) {
			context = Login.this;
			Login.SAMLARTIFACT = Login.getSamlArt();
			// Here the artifact is appended straight after the URL resource.
			url = context.getResources().getString(R.string.URL) + Login.SAMLARTIFACT;
			final soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean login = false;

			final String xml = sc.getResponce();

			if (Login.SAMLARTIFACT.equalsIgnoreCase(""))
			{
				login = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
			} else {
				try {

					final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					final XmlPullParser xmlParser = factory.newPullParser();
					xmlParser.setInput(new StringReader(xml));
					int eventType = xmlParser.getEventType();

					while (eventType != XmlPullParser.END_DOCUMENT) {
						String tagName = "";
						switch (eventType) {
						case XmlPullParser.END_DOCUMENT:

							login = true;

							break;

						case XmlPullParser.START_TAG:
							tagName = xmlParser.getName();
							// authenticationFlag is set only when the element's whole text equals
							// "true", case-sensitively.
							if (tagName.equalsIgnoreCase("authenticateAgainstOID")) {
								final String content = xmlParser.nextText();
								if (content.equals("true"))
									authenticationFlag = true;
							}

							break;

						case XmlPullParser.END_TAG:
							tagName = xmlParser.getName();
							if (tagName.equalsIgnoreCase("authenticateAgainstOID")) {
								login = true;
							}

							break;
						}
						eventType = xmlParser.next();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}

			}
			return login;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result) {

				// Both the returned result and authenticationFlag must be true before the full
				// login task starts with the same artifact task and shared Calendar.
				if (authenticationFlag) {
					new myLogin(Login.this, samlartifact, Login.cal).execute();
				}

			} else {
				// Shows message for any false result.
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Final step after login. It requests the user's location data for LOGIN_ID and fills a
	 * DSEAddressDetails. When the S_USER element closes, it opens HomeScreenActivity with the
	 * DSEDetails from login.
	 */
	public class GetStateCityDistValues extends AsyncTask<String, Void, Boolean> {
		Context context;
		String req;
		String message;
		String url;
		ProgressDialog progressDialog;
		DSEDetails dseDetails;
		DSEAddressDetails dseAddress;

		public GetStateCityDistValues(final DSEDetails dseDetails) {
			this.dseDetails = dseDetails;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(Login.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we authenticate.");
			progressDialog.setTitle(R.string.app_name);
			progressDialog.show();

			// Uses LOGIN_ID as upper-cased by myLogin.onPostExecute, which runs before this task
			// is created.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetUserDetrailsonLogin xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><Userid>"
					+ TextUtils.htmlEncode(Login.LOGIN_ID) + "</Userid> </GetUserDetrailsonLogin></SOAP:Body></SOAP:Envelope>";

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(final String... params) {
			context = Login.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL) + SAMLARTIFACT;
			final soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean login = false;
			final String xml = sc.getResponce();

			// Logs the whole reply at debug level before any check.
			Log.d("Get ADDRESS >> Response ", xml);

			if (Login.SAMLARTIFACT.equalsIgnoreCase(""))
			{
				login = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
			} else {
				try {

					final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					final XmlPullParser xmlParser = factory.newPullParser();
					xmlParser.setInput(new StringReader(xml));
					int eventType = xmlParser.getEventType();

					while (eventType != XmlPullParser.END_DOCUMENT) {
						String tagName = "";
						switch (eventType) {
						case XmlPullParser.END_DOCUMENT:

							login = true;

							break;
						case XmlPullParser.START_TAG:
							tagName = xmlParser.getName();
							// Each S_USER start creates a new DSEAddressDetails, so only the last
							// S_USER block is kept. Child tags read with nextText stop on their
							// own end tag, while S_USER's end tag is reached by next() and marks
							// success.
							if (tagName.equalsIgnoreCase("S_USER")) {
								dseAddress = new DSEAddressDetails();
							} else if (tagName.equalsIgnoreCase("CITY")) {
								final String city = xmlParser.nextText();
								dseAddress.setCity(city);
							} else if (tagName.equalsIgnoreCase("STATE")) {
								final String state = xmlParser.nextText();
								dseAddress.setState(state);
							} else if (tagName.equalsIgnoreCase("DISTRICT")) {
								final String district = xmlParser.nextText();
								dseAddress.setDistrict(district);
							} else if (tagName.equalsIgnoreCase("BILL_REGION")) {
								final String region = xmlParser.nextText();
								dseAddress.setRegion(region);
							} else if (tagName.equalsIgnoreCase("SALES_OFFICE")) {
								final String state_office = xmlParser.nextText();
								dseAddress.setState_office(state_office);
							} else if (tagName.equalsIgnoreCase("BILL_STATE")) {
								final String billstate = xmlParser.nextText();
								dseAddress.setBill_state(billstate);

							}
							break;

						case XmlPullParser.END_TAG:
							tagName = xmlParser.getName();
							if (tagName.equalsIgnoreCase("S_USER")) {
								login = true;
							}

							break;
						}
						eventType = xmlParser.next();
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}

			}
			return login;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if (result) {
				final Intent mainIntent = new Intent(Login.this, HomeScreenActivity.class);

				// Only dseDetails is put into the intent. putExtra with a custom type compiles
				// only if DSEDetails is Serializable or Parcelable.
				mainIntent.putExtra("dse", dseDetails);
				startActivity(mainIntent);

			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}
	}
}
