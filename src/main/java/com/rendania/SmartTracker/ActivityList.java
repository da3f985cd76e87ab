/*
 * Shows one opportunity of a contact and the activities logged against it, and offers the actions
 * that its sale stage allows. The contact (cd), the opportunity (sd) and the logged-in user's
 * details (dse) arrive as intent extras. onCreate builds the header, the footer buttons and the
 * two dialogs from them, and onStart fetches the activity list. Each network task builds its SOAP
 * envelope in onPreExecute on the UI thread, posts it in doInBackground to the resource URL with
 * the session artifact appended, pulls values out of the reply, and updates fields and views in
 * onPostExecute. Several tasks start the next one when they finish: activities lead to order or
 * address details, a chosen DSE leads to reassigning the opportunity and then each open activity.
 * Session data sits in static fields of Login; it is saved with the instance state and checked
 * against an idle limit in onResume.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rendania.SmartTracker.connect.soapConnection;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * The AsyncTask subclasses below are inner classes, so they read and write these activity fields
 * directly. Most of them do it in onPreExecute and onPostExecute on the UI thread, but
 * GetAddressDetails writes cd and contactAddress from doInBackground, and the two product-line
 * tasks write SAMLARTIFACT there.
 */
public class ActivityList extends Activity {

	/**
	 * Adapter of the assign dialog's DSE list. It stays null until GetListOfDSE succeeds, which is
	 * why the search watcher checks status before touching it.
	 */
	CustomAdapter adapter;
	static int previousId = -1;
	Dialog Update_dialog;
	String pos_id;
	String dseUsername;
	String emp_id;
	/**
	 * Becomes true once a DSE list has loaded and adapter exists. Nothing in this class sets it
	 * back to false, so filtering stays on for later loads.
	 */
	boolean status = false;
	/**
	 * Row index of the chosen DSE in the filtered search lists, or -1 for none. It is static, so
	 * the value is shared by all instances; the assign button resets it each time the dialog
	 * opens, and the search watcher resets it on each text change.
	 */
	static int selecteditem;

//	dse details
	DSEDetails dse = new DSEDetails();
	// list of activities
	ActtivityListAdapter listAdapter;
	/**
	 * Backing list of listAdapter. onStart and the fetch task clear it, and the fetch task refills
	 * it. OpportunityUpdateAfterAssign scans it for open activities.
	 */
	ArrayList<ActivityListData> list = new ArrayList<ActivityListData>();
// list of dse
	ListView dseListview;
	Button assignOpty;
	Dialog assignopty_dialog;
	/**
	 * The five search lists are the filtered view of the five master lists below and are kept
	 * index-aligned: entry i of each describes the same DSE. CustomAdapter reads them by row
	 * position, and the assign button reads the chosen row from them.
	 */
	ArrayList<String> searchdseValues = new ArrayList<String>();
	ArrayList<String> searchdseName = new ArrayList<String>();
	ArrayList<String> searchpositionName = new ArrayList<String>();
	ArrayList<String> searchposId = new ArrayList<String>();
	ArrayList<String> searchempId = new ArrayList<String>();
	/**
	 * Master lists that GetListOfDSE fills in reply order, one entry per tag. They line up only if
	 * every record in the reply carries all five tags.
	 */
	ArrayList<String> dseValues = new ArrayList<String>();
	ArrayList<String> positionId = new ArrayList<String>();
	ArrayList<String> dseName = new ArrayList<String>();
	ArrayList<String> positionName = new ArrayList<String>();
	ArrayList<String> empId = new ArrayList<String>();

	ArrayList<String> array1 = new ArrayList<String>();

	// spinners
	Spinner spinDSEName;
	Spinner ppl_name;

	/**
	 * Placeholder put at index 0 of listPPL, so spinner item i (for i of 1 or more) is entry i-1
	 * of the fetched PPL list.
	 */
	String SELECTPPL = "Select Brand(PPL)";
	List<String> listPPL = new ArrayList<String>();
	ArrayAdapter<String> dataAdapterPPL = null;
	/**
	 * Written by getLOBAndDefaultPLThread and getPPLsThread, which have no field of that name of
	 * their own. The other tasks declare their own SAMLARTIFACT and do not touch this one.
	 */
	String SAMLARTIFACT;

//     order details and yellow form
	String order_id = "";
	String order_status;
	String estimated_date = "";
	String revised_date = "";
	String yfCreation_date = "";

	// contact details
	ContactDetails cd;
	/**
	 * Created empty in onCreate and partly filled by GetAddressDetails. The update button forwards
	 * this instance to the edit screen.
	 */
	ContactAddressDetails contactAddress;
	SelectContactData sd;

	String MOBILE_NUMBER;
	String PPLName;

	/**
	 * Saves the login session data so it survives orientation changes.
	 * 
	 * @param outState
	 *            Bundle in which the session data is stored.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		// The session lives in static fields of Login. Putting it in the bundle lets onCreate
		// restore it when the activity is recreated from saved state and those statics have lost
		// their values.
		outState.putString("SAMLARTIFACT", Login.getSamlArt());
		outState.putString("LOGIN_ID", Login.LOGIN_ID);
		outState.putString("DIV_ID", Login.DIV_ID);
		outState.putString("ACCOUNT_ID", Login.ACCOUNT_ID);
		outState.putString("ACCT_NAME", Login.ACCT_NAME);
		outState.putString("ORG", Login.ORG);
		// The two Calendar values go in as Serializable, and onCreate casts them back to Calendar.
		outState.putSerializable("cal", Login.getCal());
		outState.putSerializable("today", Login.getToday());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Called when the activity is first created. Shows the opportunity
	 * details, prepares the footer buttons and adds a TextWatcher to the
	 * search box of the assign opty dialog that filters the DSE list.
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The restore runs before any view or task reads the session. onStart's session check and
		// every request URL call Login.getSamlArt().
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
		setContentView(R.layout.activity_activitylist);

		// button assign opty
		assignOpty = (Button) findViewById(R.id.assignOpty);
		// Hidden at first. prepareAssignButton, reached through prepareFooter, is the only code
		// that makes it visible, so this lookup must come before prepareFooter.
		assignOpty.setVisibility(View.GONE);

		Intent intent = this.getIntent();

		// contact details
		try {
			// Each extra is read in its own try so that a failing read does not skip the next one.
			// dse keeps its field default only when the read throws; a missing extra makes
			// getParcelableExtra return null.
			dse = (DSEDetails) intent.getParcelableExtra("dse");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			cd = (ContactDetails) intent.getParcelableExtra("CONTACT");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			sd = (SelectContactData) intent.getParcelableExtra("SELECTCONTACT");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// prepareMoreDetails and prepareFooter read sd and dse, so they must run after the extras
		// are read. prepareFooter also needs assignOpty, which is looked up above.
		prepareMoreDetails();

// contact address details
		contactAddress = new ContactAddressDetails();
// prepare footer buttons
		prepareFooter();

		prepareSyncButton(this);
		
		Log.d("Activity List >>", "Showing list of  activities for contact....");

		TextView name = (TextView) findViewById(R.id.txtCustomerName);
		name.setText(cd.getFName() + " " + cd.getLName());
		TextView mobilenumber = (TextView) findViewById(R.id.txtMobileNumber);
		mobilenumber.setText("Mobile Number : " + cd.getMobile_no());
		TextView enquiryID = (TextView) findViewById(R.id.txtenquiryid);
		// The enquiry id shown is the opportunity id, and it is the same value sent in every
		// opportunity request below.
		enquiryID.setText(sd.OPTY_ID);

		TextView txtcontactmail = (TextView) findViewById(R.id.txtemailAList);
		// mailtoThis is a static string on SelectContact. When it is empty, the email line and its
		// icon are made INVISIBLE rather than GONE, so they keep their space in the layout.
		if (SelectContact.mailtoThis.length() > 0) {
			txtcontactmail.setText("Email Id : " + SelectContact.mailtoThis);
			txtcontactmail.setVisibility(View.VISIBLE);
			ImageView imgmail = (ImageView) findViewById(R.id.imgalist);
			imgmail.setVisibility(View.VISIBLE);
		} else {
			txtcontactmail.setVisibility(View.INVISIBLE);

			ImageView imgmail = (ImageView) findViewById(R.id.imgalist);
			imgmail.setVisibility(View.INVISIBLE);
		}

		TextView brand = (TextView) findViewById(R.id.TextView13);
		brand.setText(sd.PPL_NAME);
		TextView stage = (TextView) findViewById(R.id.TextView05);
		stage.setText(sd.SALE_STAGE);
		// Each colour branch needs both a word and a code in the stage text, and the first match
		// wins. Example: "Pink 02a" fails the Green test, which needs "Green", and takes the pink
		// branch. A stage that contains "02" but neither word falls through to the default
		// background.
		LinearLayout lyt = (LinearLayout) findViewById(R.id.laoutoptydetails);

		// condition for background colors as per opty
		if (sd.SALE_STAGE.contains("Lost") && sd.SALE_STAGE.contains("07")) {

			lyt.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.contact_list_background_orange));

		} else if (sd.SALE_STAGE.contains("Sale") && sd.SALE_STAGE.contains("06")) {

			lyt.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.contact_list_background_blue));

		} else if (sd.SALE_STAGE.contains("Green") && sd.SALE_STAGE.contains("02")) {

			lyt.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.contact_list_background_green));

		} else if (sd.SALE_STAGE.contains("Pink") && sd.SALE_STAGE.contains("02a")) {

			lyt.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.contact_list_background_pink));

		} else if (sd.SALE_STAGE.contains("Open Yellow") && sd.SALE_STAGE.contains("03")) {

			lyt.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.contact_list_background_yellow));

		} else {

			lyt.setBackgroundDrawable(this.getResources().getDrawable(
					R.drawable.contact_list_background));
		}

		TextView dt = (TextView) findViewById(R.id.TextView01);
		dt.setText(Login.formatDate(sd.CREATION_DATE));
		TextView src = (TextView) findViewById(R.id.TextView08);
		src.setText(sd.SOURCE);

		// activities
		ListView listview = (ListView) findViewById(R.id.lstLostOpty);
		// Each row also receives dse, cd and sd. The list is empty here and is only filled after
		// onStart's fetch finishes.
		listAdapter = new ActtivityListAdapter(this, R.layout.activity_list_cell, list, dse, cd, sd);
		listview.setAdapter(listAdapter);

		ImageView callButton = (ImageView) findViewById(R.id.btnCall);
		// Nothing happens when the mobile number is the empty string. ACTION_CALL places the call
		// itself instead of opening the dialer.
		callButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// NEW SYSTEM INTENT
				if (!"".equals(cd.getMobile_no())) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + cd.getMobile_no()));
					ActivityList.this.startActivity(intent);
				}

			}
		});

		// A dialog without a title bar. OpportunityUpdate dismisses it after a successful update.
		Update_dialog = new Dialog(this);
		Update_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Update_dialog.setContentView(R.layout.layout_updateopty);
		Update_dialog.setCancelable(true);

		// update button
		Button updateOpty = (Button) findViewById(R.id.btnUpdate);
		updateOpty.setVisibility(View.GONE);

		// "02" also matches stages such as "02a", so the pink stage shows the button too. Example:
		// "Open Yellow 03" has neither "01" nor "02" and keeps the button hidden.
		if (sd.SALE_STAGE.contains("01") || sd.SALE_STAGE.contains("02")) {
			updateOpty.setVisibility(View.VISIBLE);
		}

		updateOpty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

	
				// Opens the edit screen only when a mobile number is present. The address it
				// forwards holds whatever GetAddressDetails has filled in by the time of the tap.
				if (!"".equals(cd.getMobile_no())) {
					Intent intent = new Intent(ActivityList.this,AddContactAndCreateOpty.class);

					intent.putExtra("FromActivity1", "ActivityList");
					intent.putExtra("Opty Data", sd);
					intent.putExtra("dse1", dse);
					intent.putExtra("Contact data", cd);
					intent.putExtra("Contact Address", contactAddress);
					ActivityList.this.startActivity(intent);
				}

			}
		});

		ImageView imgEmail = (ImageView) findViewById(R.id.imgalist);
		imgEmail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The same empty test as when the screen was built, done again at tap time against
				// the static value.
				if (SelectContact.mailtoThis.equalsIgnoreCase("")) {

					Toast toast = Toast.makeText(ActivityList.this,
							"Contact E-Mail is Not Available.",
							Toast.LENGTH_SHORT);
					toast.show();

				} else {

					Toast.makeText(getApplicationContext(),
							"Send Email", Toast.LENGTH_SHORT).show();
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("message/rfc822");
					i.putExtra(Intent.EXTRA_EMAIL,
							new String[] { SelectContact.mailtoThis });
					i.putExtra(Intent.EXTRA_SUBJECT, "Test Mail");
					i.putExtra(Intent.EXTRA_TEXT, "Test Contents");
					// If starting the chooser throws ActivityNotFoundException, a toast reports
					// that no email client is installed.
					try {
						startActivity(Intent.createChooser(i,
								"Send Mail to Contact "));
					} catch (ActivityNotFoundException ex) {
						Toast.makeText(ActivityList.this,
								"There are no email clients installed.",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Signout Alert
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ActivityList.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
						.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// Only the artifact and three ids are cleared; ACCT_NAME
										// and ORG keep their values. An empty artifact is what
										// onStart treats as "no session".
										dialog.cancel();
										Login.setSamlArt("");
										Login.LOGIN_ID = "";
										Login.DIV_ID = "";
										Login.ACCOUNT_ID = "";
										// Clears NotificationBar Notification.
										HomeScreenActivity.mNotificationManager
												.cancelAll();
										// With FLAG_ACTIVITY_CLEAR_TOP, if Login is already in the
										// task, the screens above it are removed and Login comes
										// to the front.
										Intent mainIntent2 = new Intent(
												ActivityList.this, Login.class);
										mainIntent2
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										ActivityList.this.startActivity(mainIntent2);
									}
								})
						.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {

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

		ImageView about = (ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Information

				Intent mainIntent1 = new Intent(ActivityList.this, About.class);
				// The info screen gets the same dse extra under the key "dse".
				mainIntent1.putExtra("dse", dse);
				ActivityList.this.startActivity(mainIntent1);

			}
		});

		// Built once per onCreate and reused on every tap of the assign button. It fills the
		// screen, and its soft keyboard starts hidden so the list is visible first.
		assignopty_dialog = new Dialog(this);
		assignopty_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		assignopty_dialog.setContentView(R.layout.layout_assignopty);
		assignopty_dialog.setCancelable(true);
		assignopty_dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		assignopty_dialog
				.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// find listview, edittext in dialog box
		final EditText searchBox = (EditText) assignopty_dialog
				.findViewById(R.id.searchdse);

		// Filters the DSE list as the user types. Both the master lists and the search lists are
		// fields of the activity, so this watcher and GetListOfDSE work on the same objects.
		searchBox.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence cs, int start,
					int before, int count) {

				// Before GetListOfDSE succeeds, adapter is null and the master lists may be only
				// partly filled, so typing does nothing until status is true.
				if (status == true) {
					// keep only the DSEs whose name starts with the typed text

					final String searchString = searchBox.getText().toString();
					// Matching is a case-insensitive prefix test against each trimmed name.
					// Example: typing "ra" keeps "Rajesh" and " Ravi " (trimmed to "Ravi"), drops
					// "Amar", and skips "R" because it is shorter than the query.
					int textLength = searchString.length();
					// The search lists are cleared rather than replaced. adapter was built on the
					// searchdseName object itself, so a new list would leave it counting rows in
					// the old one.
					searchdseName.clear();
					searchdseValues.clear();
					searchpositionName.clear();
					searchposId.clear();
					searchempId.clear();
					// The rows move, so an earlier pick no longer names the same DSE.
					selecteditem = -1;
					adapter.selectedposition = -1;

					System.out.println("search string----" + searchString);
					for (int i = 0; i < dseName.size(); i++) {
						final String DSEName = dseName.get(i).trim();
						System.out.println("SEARCH----" + DSEName);

						// Names shorter than the query cannot match. Skipping them also keeps
						// subSequence within range.
						if (textLength <= DSEName.length()) {

							if (searchString.equalsIgnoreCase((String) DSEName
									.subSequence(0, textLength))) {
								// The untrimmed name is kept for display; trimming is only used
								// for the comparison. The other four lists take the same index i,
								// so filtered rows stay aligned.
								searchdseName.add(dseName.get(i));
								searchdseValues.add(dseValues.get(i));
								searchpositionName.add(positionName.get(i));
								searchposId.add(positionId.get(i));
								searchempId.add(empId.get(i));
								Log.d("search result", ""
										+ searchdseName.size());

							}

						}

					}

					// Redraws from the refilled lists. The adapter's row count is the size of
					// searchdseName.
					adapter.notifyDataSetChanged();

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * To define the additional functionality on starting of activity.
	 */
	@Override
	protected void onStart() {
		// Runs every time the screen becomes visible, including on return from the screens opened
		// here, so the activity list is reloaded each time.
		super.onStart();

		// Clearing here, and again in the task's onPreExecute, means a reload replaces the rows
		// instead of adding to them.
		list.clear();

		// A null or empty artifact counts as having no session. In that case no request is sent,
		// and the dialog sends the user to Login.
		if (Login.getSamlArt() != null
				&& !(Login.getSamlArt().equalsIgnoreCase(""))) {
			// Get List of Activities and status
			new GetListOfActivitiesAndStatusMob(this, sd.OPTY_ID, list,
					listAdapter).execute();

		} else {

			// The alert has a single OK button that opens Login with FLAG_ACTIVITY_CLEAR_TOP.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					ActivityList.this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage(
					"Your login session has expired. Please login once again.")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
									Intent mainIntent3 = new Intent(
											ActivityList.this, Login.class);
									mainIntent3
											.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									ActivityList.this.startActivity(mainIntent3);

								}
							});

			AlertDialog alert = builder.create();
			alert.show();

		}

	}

	/**
	 * Writes a new parent product line, product line and line of business onto this opportunity.
	 * getLOBAndDefaultPLThread starts it with the values it looked up.
	 */
	public class OpportunityUpdate extends AsyncTask<String, Void, Boolean> {

		String SAMLARTIFACT;
		Context context;
		ProgressDialog progressDialog;
		String req;
		String url;
		/**
		 * Shown when the update fails. A reply that opens ListOfContactInterface clears this to
		 * the empty string, and the empty-artifact case replaces it with the network message.
		 */
		String message = "Opty not assigned";
		String ppl;
		String pl;
		String lob;

		public OpportunityUpdate(String ppl, String pl, String lob) {
			this.ppl = ppl;
			this.pl = pl;
			this.lob = lob;
		}

		@Override
		protected void onPreExecute() {

			array1.clear();
			dseValues.clear();

			progressDialog = new ProgressDialog(ActivityList.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we update opty.");
			progressDialog.setTitle(R.string.app_name);

			progressDialog.show();

			// The values are pasted into the XML as they are. pl and lob reach this task with "&"
			// already turned into "&amp;" by getLOBAndDefaultPLThread, while ppl arrives
			// unchanged.
			req = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:asi=\"http://siebel.com/asi/\" xmlns:con=\"http://www.siebel.com/xml/Contact%20Interface\"> <soapenv:Header/> <soapenv:Body> <asi:TMPCSiebelContactInsertOrUpdate_Input>  <ListOfContactInterface>    <Contact>  <Id>"
					+ cd.getContactId()
					+ "</Id>    <ListOfOpportunity>    <Opportunity>   <Id>"
					+ sd.OPTY_ID
					+ "</Id><ParentProductLine>"
					+ ppl
					+ "</ParentProductLine>  <ProductLine>"
					+ pl
					+ "</ProductLine>  <TMLOB>"
					+ lob
					+ "</TMLOB>   </Opportunity>  </ListOfOpportunity>  </Contact></ListOfContactInterface> <asi:StatusObject>?</asi:StatusObject> </asi:TMPCSiebelContactInsertOrUpdate_Input>   </soapenv:Body></soapenv:Envelope>";

			Log.d("Get DSE name >> Request ", req);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ActivityList.this;
			SAMLARTIFACT = Login.getSamlArt();

			// The session artifact is appended to the resource URL; every request in this class
			// goes to the same endpoint this way.
			url = context.getResources().getString(R.string.URL) + SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean success = false;

			String xml1 = sc.getResponce();

			Log.d("Getoccupation >> Response ", xml1);

			// The empty-artifact test comes after the call, so it only decides the result and the
			// message.
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";

			} else {
				try {

					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					// With namespace processing on, getName returns the local name, so the
					// prefixed con:ListOfContactInterface in a reply still matches.
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();
					xmlParser.setInput(new StringReader(xml1));
					int eventType = xmlParser.getEventType();
					// Success means the reply closes ListOfContactInterface; an opening tag alone
					// only clears message. Example: a fault reply without that element leaves
					// success false and message at its default.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String startTag = xmlParser.getName();
							if (startTag
									.equalsIgnoreCase("ListOfContactInterface"))
								message = "";
							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag
									.equalsIgnoreCase("ListOfContactInterface"))
								success = true;
							break;

						}
						eventType = xmlParser.next();
					}

				} catch (Exception e1) {
					// A parse error keeps whatever value success had reached before it.
					e1.printStackTrace();
				}

			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			progressDialog.dismiss();

			// On success a centred toast is shown and Update_dialog is closed. On failure the
			// toast shows message, which is empty if the reply opened ListOfContactInterface but
			// never closed it.
			if (result) {

				Toast toast = Toast.makeText(context,
						"Opportunity updated successfully.",
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				Update_dialog.dismiss();
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();

			}
		}

	}
	
	/**
	 * Makes the chosen DSE's position the sales rep of this opportunity. The dialog's assign
	 * button starts it with the chosen row's position id, user name and employee id; on success it
	 * goes on to update the open activities.
	 */
	public class OpportunityUpdateAfterAssign extends AsyncTask<String, Void, Boolean> {

		String SAMLARTIFACT;
		Context context;
		ProgressDialog progressDialog;
		String req;
		String url;
		String message = "Opty not assigned";
		/**
		 * These shadow the activity's pos_id and emp_id fields. The task only uses the values
		 * passed to its constructor.
		 */
		String pos_id;
		String desUsername;
		String emp_id;

		public OpportunityUpdateAfterAssign(String PositionId,
				String desUsername, String emp_id) {
			this.pos_id = PositionId;
			this.desUsername = desUsername;
			this.emp_id = emp_id;
		}

		@Override
		protected void onPreExecute() {

			array1.clear();
			dseName.clear();

			progressDialog = new ProgressDialog(ActivityList.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we assign opty.");
			progressDialog.setTitle(R.string.app_name);

			progressDialog.show();

			// The position id is sent as the one related sales rep, with IsPrimaryMVG set to "Y".
			// The contact id and the opportunity id place it under the right opportunity.
			req = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:asi=\"http://siebel.com/asi/\" xmlns:con=\"http://www.siebel.com/xml/Contact%20Interface\"> <soapenv:Header/> <soapenv:Body> <asi:TMPCSiebelContactInsertOrUpdate_Input>  <ListOfContactInterface>    <Contact>  <Id>"
					+ cd.getContactId()
					+ "</Id>    <ListOfOpportunity>    <Opportunity>   <Id>"
					+ sd.OPTY_ID
					+ "</Id>   <ListOfOpportunityRelatedSalesRep>     <OpportunityRelatedSalesRep IsPrimaryMVG=\"Y\">  <Id>"
					+ pos_id
					+ "</Id>    </OpportunityRelatedSalesRep>     </ListOfOpportunityRelatedSalesRep>   </Opportunity>  </ListOfOpportunity>  </Contact></ListOfContactInterface> <asi:StatusObject>?</asi:StatusObject> </asi:TMPCSiebelContactInsertOrUpdate_Input>   </soapenv:Body></soapenv:Envelope>";

			Log.d("Assign opty >> Request ", req);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ActivityList.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL) + SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean success = false;

			String xml1 = sc.getResponce();

			Log.d("Assign opty >> Response ", xml1);

			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";

			} else {
				try {

					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();
					xmlParser.setInput(new StringReader(xml1));
					int eventType = xmlParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String startTag = xmlParser.getName();
							if (startTag
									.equalsIgnoreCase("ListOfContactInterface"))
								message = "";
							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag
									.equalsIgnoreCase("ListOfContactInterface"))
								success = true;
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

			progressDialog.dismiss();

			// The toast is shown first; then each activity in the list is checked.
			if (result) {
				Toast toast = Toast.makeText(context,
						"Opportunity assigned successfully.",
						Toast.LENGTH_SHORT);
				toast.show();

				if (list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {

						// Each activity whose status equals "Open" (case-sensitive) gets its own
						// UpdateActivitiesAfterAssign. Example: three rows with statuses Open,
						// Closed and Open start two tasks. With no open rows nothing more runs and
						// the assign dialog stays open, because only UpdateActivitiesAfterAssign
						// dismisses it.
						if (list.get(i).ACTIVITY_STATUS.equals("Open")) {
							// The tasks are started inside the loop, and each shows its own
							// progress dialog. On API 11 and later, execute runs them one after
							// another on the default serial executor.
							new UpdateActivitiesAfterAssign(
									list.get(i).ACTIVITY_ID, emp_id,
									desUsername).execute();
						}
					}
				}
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();

			}
		}

	}

	/**
	 * Reassigns one activity of this opportunity to the chosen DSE. OpportunityUpdateAfterAssign
	 * starts one of these for each open activity.
	 */
	public class UpdateActivitiesAfterAssign extends AsyncTask<String, Void, Boolean> {

		String SAMLARTIFACT;
		Context context;
		ProgressDialog progressDialog;
		String req;
		String url;
		String message = "Activities not updated";
		String activityId;
		String emp_id;
		String DSEUsername;

		public UpdateActivitiesAfterAssign(String activityId, String emp_id,
				String DSEusername) {
			this.activityId = activityId;
			this.emp_id = emp_id;
			this.DSEUsername = DSEusername;
		}

		@Override
		protected void onPreExecute() {

			array1.clear();
			dseValues.clear();

			progressDialog = new ProgressDialog(ActivityList.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we update activities.");
			progressDialog.setTitle(R.string.app_name);

			progressDialog.show();

			// emp_id fills both Description2 and the rep Id, with the DSE user name as Login. The
			// opportunity id appears twice, on the opportunity and inside the activity. This
			// envelope writes ListOfContactInterface with the con: prefix, which the
			// namespace-aware parse still matches by its local name.
			req = " <soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:asi=\"http://siebel.com/asi/\" xmlns:con=\"http://www.siebel.com/xml/Contact%20Interface\"> <soapenv:Header/>  <soapenv:Body>   <asi:TMPCSiebelContactInsertOrUpdate_Input>    <con:ListOfContactInterface>   <Contact> <Id>"
					+ cd.getContactId()
					+ "</Id>   <ListOfOpportunity>    <Opportunity>     <Id>"
					+ sd.OPTY_ID
					+ "</Id>     <ListOfOpportunityRelatedActivities>     <OpportunityRelatedActivities>    <ActivityUID>"
					+ activityId
					+ "</ActivityUID><Description2>"
					+ emp_id
					+ "</Description2>    <OpportunityId>"
					+ sd.OPTY_ID
					+ "</OpportunityId>    <ListOfActivitiesRelatedSalesRep>   <ActivitiesRelatedSalesRep IsPrimaryMVG=\"N\">   <Id>"
					+ emp_id
					+ "</Id> <Login>"
					+ DSEUsername
					+ "</Login> </ActivitiesRelatedSalesRep>  </ListOfActivitiesRelatedSalesRep>  <Comments /> </OpportunityRelatedActivities>   </ListOfOpportunityRelatedActivities>    </Opportunity> </ListOfOpportunity>  </Contact>  </con:ListOfContactInterface> </asi:TMPCSiebelContactInsertOrUpdate_Input></soapenv:Body>\t\t\t</soapenv:Envelope>";
			Log.d("Assign Activity >> Request ", req);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ActivityList.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL) + SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean success = false;

			String xml1 = sc.getResponce();

			Log.d("Assign Activity >> Response ", xml1);

			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";

			} else {
				try {

					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();
					xmlParser.setInput(new StringReader(xml1));
					int eventType = xmlParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String startTag = xmlParser.getName();
							if (startTag
									.equalsIgnoreCase("ListOfContactInterface"))
								message = "";
							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag
									.equalsIgnoreCase("ListOfContactInterface"))
								success = true;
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

			progressDialog.dismiss();

			if (result) {
				Toast toast = Toast.makeText(context,
						"Activities updated successfully.", Toast.LENGTH_SHORT);
				toast.show();
				// Each successful task dismisses the assign dialog. Dismissing a dialog that is
				// already closed does nothing, so with several open activities the first success
				// closes it and the rest only show their toasts.
				assignopty_dialog.dismiss();
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();

			}
		}

	}

	// Get default PL for selected PPL

	private class getLOBAndDefaultPLThread extends
			AsyncTask<String, Void, Boolean> {
		/**
		 * Looks up the line of business and default product line for one PPL name. When it finds
		 * them, it starts OpportunityUpdate with the PPL and the two values it found.
		 */
		Context context;
		ProgressDialog mProgressDialog;
		LOBPPLdetails lobPPLdetails;

		/**
		 * Kept unless the empty-artifact case replaces it or the reply carries an err element,
		 * whose text replaces it.
		 */
		String message = "Unable to fetch default PL from selected PPL. Please try again";
		String req;
		String url;
		String Lob;
		String pl;
		String ppl = null;

		public getLOBAndDefaultPLThread(Context ctx,String ppl_) {
			this.context = ctx;
			this.ppl = ppl_;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Writes the activity's SAMLARTIFACT field, since this class has none of its own.
			SAMLARTIFACT = Login.getSamlArt();
			url = context.getResources().getString(R.string.URL) + SAMLARTIFACT;

			// req is set in onPreExecute, which AsyncTask always runs before doInBackground.
			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean succesful = false;
			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				succesful = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
			} else {
				String xml1 = sc.getResponce();
				Log.d("GetLOBAndDefaultPLFormPPLMob Request >> ", xml1);
				try {
					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();
					xmlParser.setInput(new StringReader(xml1));
					int eventType = xmlParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String startTag = xmlParser.getName();
							// succesful becomes true at the first opening S_PROD_LN, before any
							// field is read. Later PRODUCT_LINE or LOB text overwrites pl and Lob,
							// so the last record's values win.
							if (startTag.equalsIgnoreCase("S_PROD_LN")) {
								lobPPLdetails = new LOBPPLdetails();
								succesful = true;
							} else if (startTag
									.equalsIgnoreCase("PRODUCT_LINE")) {
								// "&" becomes "&amp;" because pl and Lob are pasted raw into
								// OpportunityUpdate's XML. nextText returns decoded text, so a
								// reply holding "A&amp;B" yields "A&B" and is turned back into
								// "A&amp;B".
								String plname = xmlParser.nextText().replaceAll(
										"&", "&amp;");
								lobPPLdetails.setPLName(plname);
								pl = plname;
							} else if (startTag.equalsIgnoreCase("LOB")) {
								String lobName = xmlParser.nextText().replaceAll(
										"&", "&amp;");
								lobPPLdetails.setLOBName(lobName);
								Lob = lobName;
							} else if (startTag.equalsIgnoreCase("err"))
								message = xmlParser.nextText();
							break;

						}

						eventType = xmlParser.next();
					}

				} catch (Exception e1) {
					// Any exception makes the result false, even if an S_PROD_LN was already seen.
					// For example, a PRODUCT_LINE arriving before any S_PROD_LN meets a null
					// lobPPLdetails.
					succesful = false;
					e1.printStackTrace();
				}

			}

			return succesful;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			mProgressDialog.dismiss();

			if (result) {

				// Runs on the UI thread, so the next task's onPreExecute can show its dialog right
				// away.
				new OpportunityUpdate(ppl, pl, Lob).execute();

			} else {
				// error occured

				AlertDialog.Builder builder = new AlertDialog.Builder(
						ActivityList.this);
				builder.setMessage(message)
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});

				builder.setTitle(getResources().getString(R.string.app_name));
				builder.show();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The PPL name is pasted into the request without escaping.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetLOBAndDefaultPLFormPPLMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><PPL>"
					+ ppl + "</PPL></GetLOBAndDefaultPLFormPPLMob></SOAP:Body></SOAP:Envelope>";
			Log.d("GetLOBAndDefaultPLFormPPLMob Request >> ", req);
			// Indeterminate and not cancelable. The cancel listener asks whether to stop: "No"
			// shows the progress dialog again, and "Yes" stops the task and leaves the screen.
			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch default PL from selected PPL.",
					true, false, new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage("Do you want to stop the process ?")
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// After cancel(true), AsyncTask calls onCancelled
													// instead of onPostExecute. onPostExecute's dismiss
													// therefore never runs, which is why the progress
													// dialog is dismissed here. The context is cast to
													// Activity, so the task must be built with an
													// Activity.
													dialog.cancel();
													// Cancels this task
													(getLOBAndDefaultPLThread.this)
															.cancel(true);

													// Finishes the current
													// activity from which
													// progress dialog is
													// invoked
													((Activity) context)
															.finish();

													mProgressDialog.dismiss();

												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												@Override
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
		}

	}

//	 Get PPL List
	
	private class getPPLsThread extends AsyncTask<String, Void, Boolean> {

		/**
		 * Fetches the parent product lines for a fixed business unit and fills the ppl_name
		 * spinner, with a placeholder as the first item.
		 */
		Context context;
		ProgressDialog mProgressDialog;

		/**
		 * Filled in doInBackground and read only in onPostExecute.
		 */
		ArrayList<PPL> _pplDetailsList = new ArrayList<PPL>();
		String message;
		String req;
		String url;

		public getPPLsThread(Context ctx) {
			this.context = ctx;
		}

		@Override
		protected Boolean doInBackground(String... args) {

			SAMLARTIFACT = Login.getSamlArt();
			url = context.getResources().getString(R.string.URL) + SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean success = false;

			String xml1 = sc.getResponce();

			Log.d("GetPPLs >> Response ", xml1);

			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";

			} else {
				try {

					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();
					xmlParser.setInput(new StringReader(xml1));
					int eventType = xmlParser.getEventType();
					PPL pplDetails = null;
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String startTag = xmlParser.getName();
							if (startTag.equalsIgnoreCase("S_PROD_LN")) {
								pplDetails = new PPL();
							} else if (startTag.equalsIgnoreCase("NAME")) {
								String pplname = xmlParser.nextText();

								pplDetails.setPPLName(pplname);
							} else if (startTag.equalsIgnoreCase("ROW_ID")) {
								String pplRowId = xmlParser.nextText();

								pplDetails.setPPLRowId(pplRowId);
							} else if (startTag.equalsIgnoreCase("PAR_PROD_LN_ID")) {
								String pplId = xmlParser.nextText();

								pplDetails.setPPLId(pplId);
							} else if (startTag.equalsIgnoreCase("err"))
								message = xmlParser.nextText();
							break;
						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							if (endTag.equalsIgnoreCase("S_PROD_LN")
									&& pplDetails != null) {
								_pplDetailsList.add(pplDetails);
								success = true;
							}
							pplDetails = null;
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
		protected void onPreExecute() {
			super.onPreExecute();

			// The business unit is fixed in the request; no field of this activity feeds it.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetPPLs xmlns=\"http://schemas.cordys.com/com.cordys.tatamotors.utilitysiebelwsapps\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><X_BU_UNIT>TMPC</X_BU_UNIT></GetPPLs></SOAP:Body></SOAP:Envelope>";
			Log.d("GetPPLs >> Request ", req);

			// The same stop prompt as in getLOBAndDefaultPLThread: "Yes" cancels the task and
			// finishes the activity, and "No" shows the progress dialog again.
			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, false,
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage(
									"Do you want to stop the process ?")
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													// Cancels this task
													(getPPLsThread.this)
															.cancel(true);

													// Finishes the current
													// activity from which
													// progress dialog is
													// invoked
													((Activity) context)
															.finish();

													mProgressDialog.dismiss();

												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												@Override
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

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			mProgressDialog.dismiss();
			if (result) {
				// Rebuilt from scratch on each success. Example: three fetched PPLs give four
				// spinner items, the placeholder and then the three names in reply order.
				listPPL.clear();
				listPPL.add(SELECTPPL);

				for (int i = 0; i < _pplDetailsList.size(); i++) {
					PPL ppl = _pplDetailsList.get(i);
					listPPL.add(ppl.getPPLName());
				}

				ArrayAdapter<String> pplAdapter = new ArrayAdapter<String>(
						ActivityList.this,
						android.R.layout.simple_spinner_item, listPPL);
				pplAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				// A new adapter replaces any earlier one.
				ppl_name.setAdapter(pplAdapter);
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();

			}
		}

	}

	/**
	 * Loads the DSEs this user may reassign the opportunity to and fills the master lists. It then
	 * copies them into fresh search lists and attaches a new CustomAdapter to dseListview.
	 */
	public class GetListOfDSE extends AsyncTask<String, Void, Boolean> {

		Context context;
		ProgressDialog progressDialog;
		String req;
		String url;
		String message;
		String SAMLARTIFACT;

		@Override
		protected void onPreExecute() {

			// The master lists are cleared so that reopening the dialog replaces the last load
			// instead of adding to it.
			array1.clear();
			dseValues.clear();
			dseName.clear();
			positionName.clear();
			positionId.clear();
			empId.clear();

			progressDialog = new ProgressDialog(ActivityList.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we fetch data.");
			progressDialog.setTitle(R.string.app_name);

			progressDialog.show();

			// A position name containing "DSalCRO" uses the request variant that also sends the
			// division id. Every other position sends only its row id.
			if (dse.getPositionName().contains("DSalCRO")) {
				req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP:Body><GetValueForOptyReassignCRO xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"> <Row_id>"
						+ dse.getPositionID()
						+ "</Row_id> <Div_id>"
						+ dse.getDivisionID()
						+ "</Div_id> </GetValueForOptyReassignCRO> </SOAP:Body></SOAP:Envelope>";
			} else {
				req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetValueForOptyReassign xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><Row_id>"
						+ dse.getPositionID()
						+ "</Row_id></GetValueForOptyReassign> </SOAP:Body></SOAP:Envelope>";
			}
			Log.d("Get DSE name >> Request ", req);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ActivityList.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL) + SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean success = false;

			String xml1 = sc.getResponce();

			Log.d("Get DSE name >> Response ", xml1);

			if (SAMLARTIFACT.equalsIgnoreCase("")) {
				success = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";

			} else {
				try {

					XmlPullParserFactory factory = XmlPullParserFactory
							.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();
					xmlParser.setInput(new StringReader(xml1));
					int eventType = xmlParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							String startTag = xmlParser.getName();

							if (startTag.equalsIgnoreCase("S_POSTN")) {

							} else if (startTag
									.equalsIgnoreCase("NSE_LOBDSE_NAME")) {

								String name = xmlParser.nextText();
								dseName.add(name);

							} else if (startTag
									.equalsIgnoreCase("DSEUSERNAME")) {

								String name = xmlParser.nextText();
								dseValues.add(name);

							} else if (startTag
									.equalsIgnoreCase("POSITION_NAME")) {

								String name = xmlParser.nextText();
								positionName.add(name);

							} else if (startTag.equalsIgnoreCase("POSITION_ID")) {

								String name = xmlParser.nextText();
								positionId.add(name);

							} else if (startTag.equalsIgnoreCase("EMP_ID")) {

								String name = xmlParser.nextText();
								empId.add(name);

							}
							break;

						case XmlPullParser.END_TAG:
							String endTag = xmlParser.getName();
							// Success comes with the first closing S_POSTN. A reply with no such
							// record leaves it false and shows message.
							if (endTag.equalsIgnoreCase("S_POSTN")) {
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

			progressDialog.dismiss();

			if (result) {

				// The search lists are replaced by fresh copies only when at least one name
				// arrived. With none, the lists the assign button cleared stay in place, and the
				// new adapter shows an empty list.
				if (dseName.size() > 0) {
					searchdseName = new ArrayList<String>();
					searchdseValues = new ArrayList<String>();
					searchpositionName = new ArrayList<String>();
					searchposId = new ArrayList<String>();
					searchempId = new ArrayList<String>();

					for (int i = 0; i < dseName.size(); i++) {
						searchdseName.add(dseName.get(i));
						searchdseValues.add(dseValues.get(i));
						searchpositionName.add(positionName.get(i));
						searchposId.add(positionId.get(i));
						searchempId.add(empId.get(i));

					}

				}

				// The adapter's row count is the size of searchdseName. getView reads the other
				// search lists by the same index, so they must stay at least as long.
				adapter = new CustomAdapter(getApplicationContext(),
						R.layout.select_dse_list, searchdseName,
						searchpositionName, searchdseValues);
				dseListview.setAdapter(adapter);
				// From here on, typing in the search box filters the list.
				status = true;
			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();

			}
		}

	}
	
	/**
	 * Fetches order details for an opportunity in the yellow 03 stage. The activity-list task
	 * starts it when it finishes.
	 */
	public class GetOrderId extends
			AsyncTask<String, Void, Boolean> {

		Context context;
		ProgressDialog progressDialog;
		String req;
		String url;
		String message = "Unable to fetch data. Please try again.";
		String SAMLARTIFACT;
		String orderId;
		String orderstatus;
		String estDate;
		String revDate;
		String yfCreationDate;
		String optyId;

		public GetOrderId(String Opty_id) {
			optyId = Opty_id;
		}

		@Override
		protected void onPreExecute() {

			array1.clear();
			dseValues.clear();

			progressDialog = new ProgressDialog(ActivityList.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we fetch data.");
			progressDialog.setTitle(R.string.app_name);

			progressDialog.show();

			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetOrderDetailsbyOptyID xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><optyid>"
					+ optyId + "</optyid></GetOrderDetailsbyOptyID></SOAP:Body></SOAP:Envelope>";
			Log.d("Get Order id >> Request ", req);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ActivityList.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL) + SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean success = false;

			String xml1 = sc.getResponce();

			Log.d("Get Order id >> Response ", xml1);

			// Unlike the other tasks, this one does not check the session artifact. Each field tag
			// overwrites the previous value, so with several S_OPTY records the last one's values
			// are kept, and a tag that never appears leaves its field null.
			try {

				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser = factory.newPullParser();
				xmlParser.setInput(new StringReader(xml1));
				int eventType = xmlParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:
						String startTag = xmlParser.getName();
						if (startTag.equalsIgnoreCase("S_OPTY")) {

						} else if (startTag.equalsIgnoreCase("ORDER_ID")) {

							orderId = xmlParser.nextText();

						} else if (startTag.equalsIgnoreCase("ESTM_DATE")) {

							estDate = xmlParser.nextText();

						} else if (startTag.equalsIgnoreCase("REVISED_DATE")) {

							revDate = xmlParser.nextText();

						} else if (startTag.equalsIgnoreCase("ORDER_STATUS")) {

							orderstatus = xmlParser.nextText();

						} else if (startTag.equalsIgnoreCase("YF_CREATION_DT")) {

							yfCreationDate = xmlParser.nextText();

						}
						break;

					case XmlPullParser.END_TAG:
						String endTag = xmlParser.getName();
						// Success needs a closing S_OPTY. Values read before a parse error are
						// still lost from the activity when success stays false, because they are
						// copied only on success.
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

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			progressDialog.dismiss();

			if (result) {

				// Until this task succeeds, order_id and the order dates stay "" and the status
				// stays null. The order details button sends whatever these fields hold at the
				// moment it is tapped.
				order_id = orderId;
				order_status = orderstatus;
				estimated_date = estDate;
				revised_date = revDate;
				yfCreation_date = yfCreationDate;

			} else {
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();

			}
		}

	}

	/**
	 * Reads the contact by id and copies its primary personal address into cd and contactAddress.
	 * onPostExecute only closes the progress dialog; the update button forwards the filled objects
	 * later.
	 */
	public class GetAddressDetails extends AsyncTask<String, Void, Boolean> {

		Context context;
		ProgressDialog progressDialog;
		String req;
		String url;
		String message;
		String addressId;
		String SAMLARTIFACT;

		@Override
		protected void onPreExecute() {

			array1.clear();
			dseValues.clear();

			progressDialog = new ProgressDialog(ActivityList.this);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we fetch data.");
			progressDialog.setTitle(R.string.app_name);

			progressDialog.show();

			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><SiebelContactQueryById_Input xmlns=\"http://siebel.com/asi/\"><PrimaryRowId>"
					+ cd.getContactId()
					+ "</PrimaryRowId></SiebelContactQueryById_Input> </SOAP:Body></SOAP:Envelope>";
			Log.d("Get address details >> Request ", req);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			context = ActivityList.this;
			SAMLARTIFACT = Login.getSamlArt();

			url = context.getResources().getString(R.string.URL) + SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean success = false;

			String xml1 = sc.getResponce();

			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory
						.newInstance();
				dbf.setNamespaceAware(true);
				// reject DOCTYPE declarations so no external entities are resolved
				try {
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException e) {
					e.printStackTrace();
				}
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();

				Log.d("address details", xml1);

				is.setCharacterStream(new StringReader(xml1));
				Document doc = db.parse(is);

				// normalize merges adjacent text nodes, so getCharacterDataFromElement sees each
				// field's whole text as one first child.
				doc.getDocumentElement().normalize();

				// Searching on the document returns every PersonalAddress at any depth. Addresses
				// that are not primary are skipped below.
				NodeList nodes = doc.getElementsByTagName("PersonalAddress");
				for (int k = 0; k < nodes.getLength(); k++) {
					Element element = (Element) nodes.item(k);

					// getAttribute returns the empty string when the attribute is absent, so such
					// an address counts as not primary. The match with "Y" is case-sensitive, and
					// if several addresses are primary, the last one's values remain.
					String isPrimary = element.getAttribute("IsPrimaryMVG");

					System.out.println("primary" + isPrimary);

					if (isPrimary.equals("Y")) {

						element.getChildNodes();

						// add id
						NodeList ids = element.getElementsByTagName("Id");
						// item(0) is the first element with that name at any depth inside this
						// address, in document order.
						Element idElement = (Element) ids.item(0);

						String id = getCharacterDataFromElement(idElement);
						Log.d("add id", id);
						cd.setAddress_id(id);

						// Integration id
						NodeList integrationIds = element.getElementsByTagName("IntegrationId");
						Element integrationIdElement = (Element) integrationIds.item(0);

						String IntegrationId = getCharacterDataFromElement(integrationIdElement);
						Log.d("IntegrationId", IntegrationId);
						cd.setIntegrationid(IntegrationId);

						// PersonalAddressName
						NodeList addressNames = element.getElementsByTagName("PersonalAddressName");
						Element addressNameElement = (Element) addressNames.item(0);

						String PersonalAddressName = getCharacterDataFromElement(addressNameElement);
						Log.d("PersonalAddressName", PersonalAddressName);
						cd.setPersonalString(PersonalAddressName);

						// city
						NodeList city = element.getElementsByTagName("PersonalCity");

						Element cityElement = (Element) city.item(0);
						String cityName = getCharacterDataFromElement(cityElement);
						Log.d(" city", cityName);
						// City, state and district go on the contactAddress instance. Pincode,
						// both address lines, panchayat and taluka go through static calls on
						// ContactAddressDetails, so those values are shared by all instances.
						contactAddress.setCity(cityName);
						Log.d("get city", contactAddress.getCity());
						// pincode
						NodeList pincode = element.getElementsByTagName("PersonalPostalCode");
						Element pincodeElement = (Element) pincode.item(0);
						String pincodeValue = getCharacterDataFromElement(pincodeElement);
						Log.d("pincode", pincodeValue);
						ContactAddressDetails.setPincode(pincodeValue);
						Log.d("get pincode", ContactAddressDetails.getPincode());

						// State
						NodeList state = element.getElementsByTagName("PersonalState");
						Element stateElement = (Element) state.item(0);
						String stateName = getCharacterDataFromElement(stateElement);
						Log.d("state", stateName);
						selectState(stateName);
						// The state is stored as the short code from selectState. A name that is
						// not in that table is stored as the empty string.
						contactAddress.setState(selectState(stateName));
						Log.d("get state", contactAddress.getState());
						// address1
						NodeList address1 = element.getElementsByTagName("PersonalStreetAddress");
						Element line1Element = (Element) address1.item(0);
						String line1 = getCharacterDataFromElement(line1Element);
						Log.d("address1", line1);
						ContactAddressDetails.setAddressline1(line1);
						Log.d("get address1", ContactAddressDetails.getAddressline1());
						// address2
						NodeList address2 = element.getElementsByTagName("PersonalStreetAddress2");
						Element line2Element = (Element) address2.item(0);
						String line2 = getCharacterDataFromElement(line2Element);
						Log.d("address2", line2);
						ContactAddressDetails.setAddressline2(line2);
						Log.d("get address2", ContactAddressDetails.getAddressline2());

						// panchayat
						NodeList panchayat = element.getElementsByTagName("TMPanchayat");
						Element panchayatElement = (Element) panchayat.item(0);
						String panchayatName = getCharacterDataFromElement(panchayatElement);
						Log.d("panchayat", panchayatName);
						ContactAddressDetails.setPanchayat(panchayatName);
						Log.d("get panchayat", ContactAddressDetails.getPanchayat());
						// taluka
						NodeList taluka = element.getElementsByTagName("TMTaluka");
						Element talukaElement = (Element) taluka.item(0);
						String talukaName = getCharacterDataFromElement(talukaElement);
						Log.d("taluka", talukaName);
						ContactAddressDetails.setTaluka(talukaName);
						// district
						NodeList district = element.getElementsByTagName("TMDistrict");
						Element districtElement = (Element) district.item(0);
						String districtName = getCharacterDataFromElement(districtElement);
						Log.d("district", districtName);
						contactAddress.setDistrict(districtName);
					}
				}

			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The result is not used to show any message; closing the progress dialog is the only
			// visible effect.
			progressDialog.dismiss();
			result.booleanValue();
		}

	}

	/**
	 * Loads the activities of one opportunity into the shared list, then starts the follow-up
	 * request that the sale stage calls for.
	 */
	protected class GetListOfActivitiesAndStatusMob extends
			AsyncTask<Void, Void, Void> {

		String message = "Unable to fetch data. Please try again.";

		Context context;
		String inputOptyID;
		ArrayList<ActivityListData> _adList;
		/**
		 * Rows are gathered here in doInBackground and only added to _adList in onPostExecute.
		 */
		ArrayList<ActivityListData> fetched = new ArrayList<ActivityListData>();
		ArrayAdapter<ActivityListData> adapter;
		String req;
		String resp;
		String _url;
		ProgressDialog mProgressDialog;
		String samlartifact;

		public GetListOfActivitiesAndStatusMob(Context context,
				String inputOptyID, ArrayList<ActivityListData> _adList,
				ArrayAdapter<ActivityListData> adapter) {
			super();
			this.context = context;
			this.inputOptyID = inputOptyID;
			// _adList is the same list object that listAdapter shows. Rows gathered in doInBackground
			// are added to it in onPostExecute, on the UI thread, before notifyDataSetChanged.
			this._adList = _adList;
			this.adapter = adapter;

			// Replaced with the live artifact in doInBackground, just before the URL is built.
			samlartifact = "";
			Log.d("GAL opty id >>", inputOptyID + "");
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			mProgressDialog.dismiss();
			Log.d("GetListOfActivitiesAndStatusMob Response >> ", resp);
			// Rows reach the screen only here, on the UI thread. Rows parsed before a parse error
			// are still added.
			_adList.addAll(fetched);
			adapter.notifyDataSetChanged();

			// Example: "Open Yellow 03" fetches order details, stages containing "06" or "07"
			// fetch nothing more, and "Green 02" or any other stage fetches the contact's address.
			if (sd.SALE_STAGE.contains("Yellow") && sd.SALE_STAGE.contains("03")) {

				new GetOrderId(sd.OPTY_ID).execute();

			} else if (sd.SALE_STAGE.contains("06") ||sd.SALE_STAGE.contains("07")) {

			} else {

				new GetAddressDetails().execute();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing and notifying before the request keeps the list empty, rather than stale,
			// while the progress dialog is up.
			_adList.clear();
			adapter.notifyDataSetChanged();

			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetListOfActivitiesAndStatusMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><OPTY_ID>"
					+ inputOptyID
					+ "</OPTY_ID></GetListOfActivitiesAndStatusMob></SOAP:Body></SOAP:Envelope>";
			Log.d("GetListOfActivitiesAndStatusMob Request >> ", req);

			// The same stop prompt as in the other tasks. "Yes" cancels this task, so
			// onPostExecute and its follow-up requests do not run.
			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, false,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									context);
							builder.setTitle(context.getResources().getString(
									R.string.app_name));
							builder.setMessage(
									"Do you want to stop the process ?")
									.setPositiveButton(
											"Yes",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.cancel();
													// Cancels this task
													(GetListOfActivitiesAndStatusMob.this)
															.cancel(true);

													// Finishes the current
													// activity from which
													// progress dialog is
													// invoked
													((Activity) context)
															.finish();

													mProgressDialog.dismiss();

												}
											})
									.setNegativeButton(
											"No",
											new DialogInterface.OnClickListener() {
												@Override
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
		}

		@Override
		protected Void doInBackground(Void... params) {

			samlartifact = Login.getSamlArt();
			_url = context.getResources().getString(R.string.URL) + samlartifact;

			soapConnection sc = new soapConnection(_url, req.getBytes(), context);
			String xml = sc.getResponce();

			resp = xml;
			Log.d("GetListOfActivitiesAndStatusMob Response >> ", resp);
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser = factory.newPullParser();

				xmlParser.setInput(new StringReader(xml));
				int eventType = xmlParser.getEventType();
				ActivityListData ad = null;
				// One formatter serves all three dates. It is created inside doInBackground, so it
				// is only used on this worker thread.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_TAG:

						String tagName = xmlParser.getName();
						Log.v("START_TAG", tagName);
						// Each opening S_OPTY starts a new record, and the field tags below write
						// into it. A field tag that comes before any S_OPTY meets a null record
						// and ends the parse through the catch below.
						if (tagName.equalsIgnoreCase("S_OPTY")) {
							ad = new ActivityListData();

						} else if (tagName.equalsIgnoreCase("ACTIVITY_ID"))
							ad.ACTIVITY_ID = xmlParser.nextText();

						else if (tagName.equalsIgnoreCase("ACTIVITY_TYPE"))
							ad.ACTIVITY_TYPE = xmlParser.nextText();

						else if (tagName.equalsIgnoreCase("ACTIVITY_STATUS"))
							ad.ACTIVITY_STATUS = xmlParser.nextText();

						else if (tagName.equalsIgnoreCase("PLANNED_START_DATE")) {
							ad.PLANNED_START_DATE = xmlParser.nextText();
							try {

								// shift the server time by 5:30 hours

								Calendar cal = Calendar.getInstance();
								// Example: a value ending "T20:45:12" parses as 20:45:12 and is
								// set as 20:45:00. Adding 5:30 gives 02:15:00 on the next day,
								// written back with "T". The seconds are dropped, and text that
								// does not parse keeps the server value.
								java.util.Date dateSys = sdf.parse(ad.PLANNED_START_DATE.replace(
												"T", " "));

								// getYear counts from 1900, hence the +1900. getMonth is
								// zero-based like Calendar's month field, so it goes in unchanged.
								cal.set(dateSys.getYear() + 1900, dateSys.getMonth(),
										dateSys.getDate(), dateSys.getHours(),
										dateSys.getMinutes(), 0);

								cal.add(Calendar.HOUR_OF_DAY, 5);
								cal.add(Calendar.MINUTE, 30);

								dateSys = cal.getTime();

								ad.PLANNED_START_DATE = sdf.format(dateSys)
										.replace(" ", "T");

							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (tagName.equalsIgnoreCase("ACTUAL_DATE")) {
							ad.ACTUAL_DATE = xmlParser.nextText();

							try {

								Calendar cal = Calendar.getInstance();

								java.util.Date dateSys = sdf.parse(ad.ACTUAL_DATE.replace(
												"T", " "));

								cal.set(dateSys.getYear() + 1900, dateSys.getMonth(),
										dateSys.getDate(), dateSys.getHours(),
										dateSys.getMinutes(), 0);

								cal.add(Calendar.HOUR_OF_DAY, 5);
								cal.add(Calendar.MINUTE, 30);

								dateSys = cal.getTime();

								ad.ACTUAL_DATE = sdf.format(dateSys).replace(
										" ", "T");

							} catch (ParseException e) {
								e.printStackTrace();
							}

						} else if (tagName.equalsIgnoreCase("COMMENTS"))
							ad.COMMENTS = xmlParser.nextText();

						else if (tagName.equalsIgnoreCase("MODE_OF_CONTACT"))
							ad.MODE_OF_CONTACT = xmlParser.nextText();

						else if (tagName.equalsIgnoreCase("NEXT_PLANNED_DT")) {
							ad.NEXT_PLANNED_DT = xmlParser.nextText();
							try {

								Calendar cal = Calendar.getInstance();
								// Unlike the two dates above, NEXT_PLANNED_DT is parsed without a
								// "T" replacement, so the server value must already use a space
								// separator; otherwise ParseException leaves the server text as it
								// was. It is written back with a "T", as CreateActivity splits it.
								java.util.Date dateSys = sdf.parse(ad.NEXT_PLANNED_DT);

								cal.set(dateSys.getYear() + 1900, dateSys.getMonth(),
										dateSys.getDate(), dateSys.getHours(),
										dateSys.getMinutes(), 0);

								cal.add(Calendar.HOUR_OF_DAY, 5);
								cal.add(Calendar.MINUTE, 30);

								dateSys = cal.getTime();

								ad.NEXT_PLANNED_DT = sdf.format(dateSys).replace(" ", "T");

							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (tagName.equalsIgnoreCase("err"))
							message = xmlParser.nextText();
						break;
					case XmlPullParser.END_TAG:

						String endTag = xmlParser.getName();
						Log.i("END_TAG", endTag);
						if (endTag.equalsIgnoreCase("S_OPTY")) {
							// A record is kept only when both status and type are non-empty. ad is
							// cleared only when the record is kept; a dropped record is replaced
							// at the next S_OPTY anyway.
							if ((!ad.ACTIVITY_STATUS.equalsIgnoreCase(""))
									&& (!ad.ACTIVITY_TYPE.equalsIgnoreCase(""))) {
								fetched.add(ad);
								ad = null;
							}
						}
						break;
					}
					eventType = xmlParser.next();
				}
			} catch (Exception e) {
				// Any exception stops the parse. Records already in fetched are kept and shown.
				Log.v(this.getClass().getSimpleName(), e.toString());
			}
			return null;
		}
	}

	/**
	 * A single-choice list of DSEs for the assign dialog. Each row shows the name, position and
	 * user name next to a radio button, and tapping a radio marks that row.
	 */
	private class CustomAdapter extends ArrayAdapter<String> {

		ViewHolder viewHolder;

		/**
		 * Row of the current pick inside this adapter, or -1 for none. The search watcher resets
		 * it together with selecteditem.
		 */
		int selectedposition = -1;

		public CustomAdapter(Context context, int textViewResourceId,
				ArrayList<String> dseNames, ArrayList<String> positionNames,
				ArrayList<String> dseUsernames) {
			super(context, textViewResourceId, dseNames);

		}

		private class ViewHolder {
			TextView dseName;
			TextView dsePosition;
			TextView dseUsername;
			RadioButton radioButton;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new holder is made on every call. When the row view is recycled, the holder saved
			// in its tag replaces it.
			viewHolder = new ViewHolder();

			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.select_dse_list, null);
				viewHolder.dseName = (TextView) convertView
						.findViewById(R.id.txtdseName);
				viewHolder.dsePosition = (TextView) convertView
						.findViewById(R.id.txtPosName);
				viewHolder.dseUsername = (TextView) convertView
						.findViewById(R.id.dseName);
				viewHolder.radioButton = (RadioButton) convertView
						.findViewById(R.id.checkBox1);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Reads the activity's search lists by row position. The count comes from the
			// searchdseName object given to the constructor.
			viewHolder.dseName.setText(searchdseName.get(position));
			viewHolder.dsePosition.setText(searchpositionName.get(position));
			viewHolder.dseUsername.setText(searchdseValues.get(position));
			// The check state is set from selectedposition rather than left from the view's old
			// state, so a recycled row does not carry another row's check.
			viewHolder.radioButton.setChecked(position == selectedposition);
			// The row index is stored on the button so the listener reads the right index at click
			// time, even after the view is reused.
			viewHolder.radioButton.setTag(position);
			viewHolder.radioButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					// notifyDataSetChanged redraws every row, which unchecks the previous pick.
					// selecteditem is what the assign button reads. Example: tapping row 2 after
					// row 0 leaves only row 2 checked and selecteditem at 2.
					selectedposition = (Integer) view.getTag();
					notifyDataSetChanged();
					selecteditem = selectedposition;
					Log.d("SelectedItem", "" + selecteditem);
				}
			});

			return convertView;
		}

	}

	/**
	 * Returns the data of an element's first child when that child is text or CDATA, otherwise the
	 * empty string. Example: <X>abc</X> gives "abc", and <Id/>, which has no child, gives "". Only
	 * the first child is read, so text that follows a nested element is ignored.
	 */
	public static String getCharacterDataFromElement(Element e) {
		Node child = e.getFirstChild();
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			return cd.getData();
		}
		return "";
	}
	
	
	/**
	 * Each tap starts CheckExistingMobileNumber with the contact's mobile number, first and last
	 * names, and the given context.
	 */
	private void prepareSyncButton(final Context ctx) {
		ImageView syncButton = (ImageView) findViewById(R.id.btnSync);
		syncButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new CheckExistingMobileNumber(cd.getMobile_no(),cd.getFName(),cd.getLName(), ctx).execute();

			}
		});
	}
	
	/**
	 * Returns to the home screen with FLAG_ACTIVITY_CLEAR_TOP, passing dse under the key "dse".
	 */
	private void prepareHomeButton() {
		ImageView homebtn = (ImageView) findViewById(R.id.btnHome);
		homebtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityList.this,
						HomeScreenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				ActivityList.this.startActivity(intent);

			}
		});
	}
	
	/**
	 * Tapping the opportunity card opens the detail screen with cd, sd and dse. dse goes under
	 * "dse1" here but under "dse" for the lost, about, home and order screens, so a change must
	 * keep the key each screen is sent.
	 */
	private void prepareMoreDetails() {
		// more details button

				LinearLayout moredetailsLayout = (LinearLayout) findViewById(R.id.laoutoptydetails);
				moredetailsLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(ActivityList.this,PPLMoreDetails.class);
						intent.putExtra("CONTACT", cd);
						intent.putExtra("SELECTCONTACT", sd);
						intent.putExtra("dse1", dse);
						startActivity(intent);

					}
				});

	}
	
	/**
	 * Sets which footer actions exist, from the sale stage text and the user's position name.
	 * prepareHomeButton always runs.
	 */
	private void prepareFooter() {
		
		// Only a stage containing both "Green" and "02" gets the qualify button; every other stage
		// hides it.
		if(sd.SALE_STAGE.contains("Green") && sd.SALE_STAGE.contains("02")){
			prepareQualifyButton();
		}else{
			Button qualifyBtn = (Button) findViewById(R.id.btnQualify);
			qualifyBtn.setVisibility(View.GONE);
		}
		
		if(sd.SALE_STAGE.contains("06")){
			assignOpty.setVisibility(View.GONE);
			
		}
		else
			assignOpty.setVisibility(View.GONE);
		
		// Stages containing "06", "07" or "03" hide the lost button. All others wire it to
		// LostOpty.
		if(sd.SALE_STAGE.contains("06") || sd.SALE_STAGE.contains("07") || sd.SALE_STAGE.contains("03")){
			Button lostBtn = (Button) findViewById(R.id.btnLost);
			lostBtn.setVisibility(View.GONE);
			assignOpty.setVisibility(View.GONE);
		}
		else
			prepareLostButton();
		
		// This runs after the hiding steps above, so its VISIBLE has the last word on assignOpty.
		// Example: stage "Green 02" with a position name containing "DSalCRM" shows the button.
		if(sd.SALE_STAGE.contains("02") && (dse.getPositionName().contains("DSalCRO") || dse.getPositionName().contains("DSalCRM")))
			prepareAssignButton();
			
		
		
		if(sd.SALE_STAGE.contains("Yellow") && sd.SALE_STAGE.contains("03"))
			prepareOrderDetailsButton();
		else{
			// The whole parent container of the image is hidden, not just the image.
			ImageView orderDetails = (ImageView) findViewById(R.id.ViewOrderDetails);
			((View) orderDetails.getParent()).setVisibility(View.GONE);
		}
		
		prepareHomeButton();
	}

	/**
	 * The order values come from GetOrderId, which onStart's fetch starts for the same yellow 03
	 * stage that makes this button available.
	 */
	private void prepareOrderDetailsButton() {
		ImageView orderDetails = (ImageView) findViewById(R.id.ViewOrderDetails);
		orderDetails.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getApplicationContext(),
						OrderDetailsActivity.class);
				intent.putExtra("Order_Id", order_id);
				intent.putExtra("order_status", order_status);
				intent.putExtra("Est_date", estimated_date);
				intent.putExtra("rev_date", revised_date);
				intent.putExtra("yfCreationDate", yfCreation_date);
				intent.putExtra("CONTACT", cd);
				intent.putExtra("SELECTCONTACT", sd);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});
	}

	/**
	 * Each tap opens the dialog, resets the search lists and the selection, reloads the DSEs, and
	 * sets the dialog's assign handler again.
	 */
	private void prepareAssignButton() {
		assignOpty.setVisibility(View.VISIBLE);
		assignOpty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				assignopty_dialog.show();
				// dseListview must be found before GetListOfDSE starts, because that task's
				// onPostExecute sets the adapter on it.
				dseListview = (ListView) assignopty_dialog
						.findViewById(R.id.listViewDSE);

				// The search lists and selecteditem are cleared so that a pick from an earlier
				// opening cannot be sent.
				searchdseName.clear();
				searchdseValues.clear();
				searchempId.clear();
				searchposId.clear();
				searchpositionName.clear();
				selecteditem = -1;

				// get DSE List
				new GetListOfDSE().execute();
				Button opty_assign = (Button) assignopty_dialog
						.findViewById(R.id.opty_assign);
				// setOnClickListener replaces the handler from an earlier opening, so each tap of
				// the dialog's assign button starts only one request.
				opty_assign.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Without a pick nothing is sent; only a toast is shown.
						if (selecteditem < 0) {
							Toast.makeText(ActivityList.this, "Please select a DSE.", Toast.LENGTH_SHORT).show();
							return;
						}
						// selecteditem indexes the filtered search lists that CustomAdapter shows,
						// and the loop copies that row's position id, user name and employee id
						// into the activity fields. Example: with selecteditem at 1, the second
						// filtered row's values go to OpportunityUpdateAfterAssign.
						for (int i = 0; i < searchdseName.size(); i++) {
							Log.d("selected item", "" + selecteditem);
							if (selecteditem == i) {
								pos_id = searchposId.get(i);
								dseUsername = searchdseValues.get(i);
								emp_id = searchempId.get(i);
								Log.d("dse name", searchdseName.get(i));
							}

						}
						new OpportunityUpdateAfterAssign(pos_id, dseUsername,
								emp_id).execute();
					}
				});
			}
		});
	}

	/**
	 * Opens LostOpty with the contact, the opportunity and dse. prepareFooter wires it only for
	 * stages without "06", "07" or "03".
	 */
	private void prepareLostButton() {
		Button lostBtn = (Button) findViewById(R.id.btnLost);
		lostBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(ActivityList.this, LostOpty.class);
				intent.putExtra("CONTACT", cd);
				intent.putExtra("SELECTCONTACT", sd);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});
	}

	/**
	 * Opens GreenForm with the contact, the opportunity and dse under "dse1". prepareFooter wires
	 * it only for "Green 02" stages.
	 */
	private void prepareQualifyButton() {
		Button qualifyBtn = (Button) findViewById(R.id.btnQualify);
		qualifyBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

					Intent intent = new Intent(ActivityList.this, GreenForm.class);
					intent.putExtra("CONTACT", cd);
					intent.putExtra("SELECTCONTACT", sd);
					intent.putExtra("dse1", dse);
					startActivity(intent);
			}
		});
	}
	
	/**
	 * Maps a state name to its short code, ignoring case. Names must match in full: "tamil nadu"
	 * gives "TN" and "North Tamil Nadu" gives "NTN". Any name not listed, including null-free text
	 * such as "Unknown", gives the empty string.
	 */
	private String selectState(String stateName) {

		String result = "";

		if (stateName.equalsIgnoreCase("Andaman and Nicobar"))
			result = "AN";

		else if (stateName.equalsIgnoreCase("Andhra Pradesh"))
			result = "AP";
		else if (stateName.equalsIgnoreCase("Telangana"))
			result = "TG";

		else if (stateName.equalsIgnoreCase("Arunachal Pradesh"))
			result = "AR";
		else if (stateName.equalsIgnoreCase("Assam"))
			result = "AS";
		else if (stateName.equalsIgnoreCase("Bihar"))
			result = "BR";
		else if (stateName.equalsIgnoreCase("Chandigarh"))
			result = "CH";

		else if (stateName.equalsIgnoreCase("Chattisgarh"))
			result = "CG";

		else if (stateName.equalsIgnoreCase("Chennai"))
			result = "CHN";

		else if (stateName.equalsIgnoreCase("Dadra, Nagarhaveli"))
			result = "DN";

		else if (stateName.equalsIgnoreCase("Daman and Diu"))
			result = "";

		else if (stateName.equalsIgnoreCase("Delhi"))
			result = "";

		else if (stateName.equalsIgnoreCase("Goa"))
			result = "GA";

		else if (stateName.equalsIgnoreCase("Gujarat"))
			result = "GJ";

		else if (stateName.equalsIgnoreCase("Haryana"))
			result = "HR";

		else if (stateName.equalsIgnoreCase("Himachal Pradesh"))
			result = "HP";

		else if (stateName.equalsIgnoreCase("Jammu and Kashmir"))
			result = "JK";

		else if (stateName.equalsIgnoreCase("Jharkhand"))
			result = "JH";

		else if (stateName.equalsIgnoreCase("Karnataka"))
			result = "KA";

		else if (stateName.equalsIgnoreCase("Kerala"))
			result = "KL";

		else if (stateName.equalsIgnoreCase("Lakshwadeep"))
			result = "LD";
		else if (stateName.equalsIgnoreCase("Madhya Pradesh"))
			result = "MP";
		else if (stateName.equalsIgnoreCase("Maharashtra"))
			result = "MH";

		else if (stateName.equalsIgnoreCase("Manipur"))
			result = "MN";
		else if (stateName.equalsIgnoreCase("Meghalaya"))
			result = "ML";
		else if (stateName.equalsIgnoreCase("Mizoram"))
			result = "MZ";
		else if (stateName.equalsIgnoreCase("Nagaland"))
			result = "NL";

		else if (stateName.equalsIgnoreCase("North Tamil Nadu"))
			result = "NTN";
		else if (stateName.equalsIgnoreCase("Orissa"))
			result = "OR";
		else if (stateName.equalsIgnoreCase("Pondicherry"))
			result = "PY";
		else if (stateName.equalsIgnoreCase("Punjab"))
			result = "PB";
		else if (stateName.equalsIgnoreCase("Rajasthan"))
			result = "RJ";
		else if (stateName.equalsIgnoreCase("Sikkim"))
			result = "SK";
		else if (stateName.equalsIgnoreCase("Tamil Nadu"))
			result = "TN";
		else if (stateName.equalsIgnoreCase("Tripura"))
			result = "TR";
		else if (stateName.equalsIgnoreCase("Uttrakhand"))
			result = "UA";
		else if (stateName.equalsIgnoreCase("Uttar Pradesh"))
			result = "UP";
		else if (stateName.equalsIgnoreCase("West Bengal"))
			result = "WB";
		else if (stateName.equalsIgnoreCase("APO"))
			result = "APO";
		else if (stateName.equalsIgnoreCase("Others"))
			result = "OT";

		return result;

	}



	/**
	 * Every touch on this screen records the current time before the event is passed on. onResume
	 * compares against that time.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		SessionCheck.lastActvityTime = new Date().getTime();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Measures how long the user has been idle since the last recorded touch. The limit is 30
	 * minutes.
	 */
	@Override
	protected void onResume() {

		super.onResume();
		SessionCheck.currentActivityTime = new Date().getTime();
		// The check is skipped while no touch time has been recorded (lastActvityTime is not
		// positive).
		if (SessionCheck.lastActvityTime > 0) {
			SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime
					- SessionCheck.lastActvityTime;

			Log.d("now", "" + SessionCheck.notDoingActivityTime);
			// Example: a last touch 31 minutes before resume gives 1,860,000 ms, which is over
			// 1,800,000 and shows the expiry alert. Its OK button opens Login with
			// FLAG_ACTIVITY_CLEAR_TOP; the stored times are not reset here.
			if (SessionCheck.notDoingActivityTime > (30 * 60 * 1000)) {
				// 30 minutes in milliseconds 1800000

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage(
						"Your login session has expired. Please login once again.")
						.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.cancel();

										Intent mainIntent3 = new Intent(
												ActivityList.this, Login.class);
										mainIntent3
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										ActivityList.this.startActivity(mainIntent3);

									}
								});

				AlertDialog alert = builder.create();
				alert.show();

			}
		}
	}
}
