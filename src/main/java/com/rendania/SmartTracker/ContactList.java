/*
 * Shows contacts that match a mobile number and optional first and last names, fetched from a SOAP
 * service. onCreate reads the number, the names and two parcelable records from the launching
 * intent, then binds an adapter to contactList. Each onStart runs searchMobileNUmberThread if
 * Login holds a non-empty session artifact; otherwise it asks the user to log in again. The task
 * builds its request on the UI thread, posts it and parses the XML reply in the background into
 * rows merged by contact id, then copies them into contactList on the UI thread. Session fields
 * live in Login's statics and are saved and restored across recreation, while touches and resumes
 * update SessionCheck times to detect a 30-minute idle timeout.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ContactList extends Activity{

	DSEDetails dse;
	DSEAddressDetails dseAddress;
	boolean hasKey = false;
	String MOBILE_NUMBER = "";
	String firstname = "";
	String lastname = "";
	/**
	 * Backing list of the adapter, changed only on the UI thread: onPreExecute clears it,
	 * onPostExecute appends results and sign-out empties it.
	 */
	ArrayList<ContactDetails> contactList = new ArrayList<ContactDetails>();
	ContactListAdapter listAdapter;
	/**
	 * Last search started by onStart; onDestroy cancels it if it is still pending or running.
	 */
	searchMobileNUmberThread search;
	/**
	 * Static copy of the session artifact, rewritten by each search before it builds the request
	 * URL.
	 */
	public static String SAMLARTIFACT = "";
	GoogleAnalytics myInstance;
	Tracker myDefault;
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
	}
	@SuppressWarnings("unchecked")	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Restores only when recreated from saved state; a fresh launch keeps whatever Login
		// already holds.
		if(savedInstanceState!=null){
			Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar) savedInstanceState.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID=savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID=savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID=savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME=savedInstanceState.getString("ACCT_NAME");
			Login.ORG=savedInstanceState.getString("ORG");
		}
		setContentView(R.layout.activity_contact_list);		

		Intent intent = getIntent();

		// The number and names become the search criteria; a missing extra is null, which
		// escapeXml sends as the text null.
		MOBILE_NUMBER = intent.getStringExtra("MOBILE_NUMBER");
		dse=intent.getParcelableExtra("dse");
		firstname= intent.getStringExtra("First name");
		lastname = intent.getStringExtra("Last name");
		dseAddress = intent.getParcelableExtra("dseAddress");

		SelectContact.mailtoThis="";

		ListView listview = (ListView)findViewById(R.id.list);
		// The adapter wraps the same contactList object that the search later fills, so
		// notifyDataSetChanged is enough to refresh the view.
		listAdapter = new ContactListAdapter(ContactList.this, R.id.list, contactList,MOBILE_NUMBER,dse,dseAddress);
		listview.setAdapter(listAdapter);

		preparefooter();
	}

	@Override
	protected void onStart() {
		//make tracking entry in GA code
		super.onStart();
		// Caches the default tracker, which the button handlers and onPostExecute use to send
		// events; it is set here before any search starts.
		EasyTracker.getInstance().activityStart(this); 
		myInstance=GoogleAnalytics.getInstance(this); 
		myDefault=myInstance.getDefaultTracker();

		// Runs a fresh search on every start, including on return from screens opened here. A null
		// or empty artifact means no session, so the user is sent back to Login instead.
		if((Login.getSamlArt()!=null) && !Login.getSamlArt().equalsIgnoreCase("")){
			(search = new searchMobileNUmberThread(ContactList.this, MOBILE_NUMBER, firstname, lastname, contactList, listAdapter)).execute();
		}
		else{
			AlertDialog.Builder builder = new AlertDialog.Builder(ContactList.this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage("Your login session has expired. Please login once again.")
			.setPositiveButton("OK", 
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					Intent mainIntent = new Intent(ContactList.this, Login.class);
					// CLEAR_TOP finishes any activities above an existing Login in the back stack,
					// so Back cannot return here.
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(mainIntent);
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to SearchContact with CLEAR_TOP rather than just finishing, and passes dse so
		// that screen keeps its record.
		Intent mainIntent = new Intent(ContactList.this, SearchContact.class);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.putExtra("dse", dse);
		startActivity(mainIntent);

	}


	private void preparefooter(){
		prepareHomeButton();
		prepareAddContactButton();
	}

	private void prepareAddContactButton(){
		ImageView addContactButton= (ImageView)findViewById(R.id.btnAddContact);

		addContactButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the add-contact screen with the searched number and both records;
				// FromActivity1 is passed as an empty string.
				Intent intent = new Intent(ContactList.this, AddContactAndCreateOpty.class);	
				intent.putExtra("MOBILE_NUMBER", MOBILE_NUMBER);
				intent.putExtra("FromActivity1", "");
				intent.putExtra("dseAddress", dseAddress);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A search still running would write to this destroyed screen and its dialog. A new
		// screen runs its own search from onStart.
		if(search != null && search.cancel(true)){
			search.mProgressDialog.dismiss();
		}
	}

	private void prepareHomeButton(){
		ImageView homeButton= (ImageView)findViewById(R.id.btnHome);

		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Home logs an analytics event, then returns to HomeScreenActivity with CLEAR_TOP,
				// carrying both records.
				myDefault.sendEvent("ui_action", "button_press", "btnHome", null);

				Intent intent = new Intent(ContactList.this, HomeScreenActivity.class);
				intent.putExtra("dse", dse);
				intent.putExtra("dseAddress", dseAddress);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		//Info button

		ImageView about= (ImageView)findViewById(R.id.infoButton);
		about.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mainIntent = new Intent(ContactList.this, About.class);
				myDefault.sendEvent("ui_action", "button_press", "btnInfo", null);
				mainIntent.putExtra("dse",dse);
				mainIntent.putExtra("dseAddress", dseAddress);	
				startActivity(mainIntent);
			}
		});


		//logout button
		ImageView btnSignout= (ImageView)findViewById(R.id.logoutButton);

		btnSignout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ContactList.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
				.setPositiveButton("YES", 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						// Emptying the artifact and IDs makes any later onStart or search see no
						// session; ACCT_NAME and ORG are left as they are.
						Login.setSamlArt("");
						Login.LOGIN_ID = "";
						Login.DIV_ID =  "";
						Login.ACCOUNT_ID =  "";
						contactList.clear();
						listAdapter.notifyDataSetChanged();
						// Uses HomeScreenActivity's static notification manager to remove every
						// notification the app has shown.
						HomeScreenActivity.mNotificationManager.cancelAll();
						Intent mainIntent = new Intent(ContactList.this, Login.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);
					}
				})
				.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch on this screen records the time in SessionCheck, and onResume measures
		// idleness against it.
		SessionCheck.lastActvityTime= new Date().getTime();
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onResume() {
		super.onResume();
		SessionCheck.currentActivityTime= new Date().getTime();
		Log.d("now", "" + SessionCheck.currentActivityTime);
		Log.d("now", "" + SessionCheck.lastActvityTime);
		// A lastActvityTime of 0 means no touch has been recorded yet and skips the check.
		// Example: a last touch at 1,000,000 ms and a resume at 2,900,000 ms give 1,900,000 ms
		// idle, which is over 1,800,000 (30 minutes), so the expiry dialog shows. onResume runs
		// after onStart, so the search is already under way by then.
		if(SessionCheck.lastActvityTime>0){
			SessionCheck.notDoingActivityTime=SessionCheck.currentActivityTime-SessionCheck.lastActvityTime;
			Log.d("now", "" + SessionCheck.notDoingActivityTime);
			if(SessionCheck.notDoingActivityTime>1800000){ // session timeout
				AlertDialog.Builder builder = new AlertDialog.Builder(ContactList.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Your login session has expired. Please login once again.")
				.setPositiveButton("OK", 
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
						Intent mainIntent = new Intent(ContactList.this, Login.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);
					}
				});

				AlertDialog alert = builder.create();
				alert.show();		
			}
		}

	}




	/**
	 * Runs one search: onPreExecute clears the shown list, builds req and shows a progress dialog;
	 * doInBackground posts req and parses the reply into _contactList and message; onPostExecute
	 * shows the count and either appends results or toasts message. The result is true once the
	 * reply contains a SearchMobileNoMobResponse element, even if parsing fails later.
	 */
	private class searchMobileNUmberThread extends AsyncTask<String, Void, Boolean>{
		Context context;
		ProgressDialog mProgressDialog;
		String mobile_number, firstName, lastName;
		// The search fills _contactList off the UI thread; onPostExecute hands it to shown, the
		// adapter's list.
		ArrayList<ContactDetails> _contactList = new ArrayList<ContactDetails>(), shown;
		ContactListAdapter listAdapter;
		/**
		 * req is built in onPreExecute, which runs before doInBackground reads it.
		 */
		String url, req;
		/**
		 * Empty means there are results to show. Parsing sets it to the no-data text at the
		 * response wrapper, clears it at each S_CONTACT, and overwrites it with any err text or
		 * the failure text.
		 */
		String message = "";
		public searchMobileNUmberThread(Context ctx, String mobile_number_, String first_name, String last_name, ArrayList<ContactDetails> shown, ContactListAdapter listAdapter){
			this.context = ctx;	
			this.mobile_number = mobile_number_;
			this.shown = shown;
			this.listAdapter = listAdapter;
			firstName = first_name;
			lastName = last_name;
		}
		/**
		 * Holds one S_CONTACT row as raw text. Fields whose tags are absent stay null, except email
		 * and stage, which stay empty.
		 */
		private class Details{
			String mobileNo;
			String FName;
			String LName;
			String email = "";
			String ContactId;
			String count;
			String org_id;
			String alternate_Mobile_Number;
			String occupation;
			String company;
			String title;
			String address_id;
			String stage = "";
			String remarks;
		}

		// escapes user input placed into the SOAP request; null stays "null"
		private String escapeXml(String value){
			if(value == null){
				return "null";
			}
			// htmlEncode turns ampersands, angle brackets and quotes into entities, so a name such
			// as A&B is sent as A&amp;B and cannot break the envelope.
			return TextUtils.htmlEncode(value);
		}


		@Override
		protected Boolean doInBackground(String... params) {

			// Reads the artifact at run time, so a sign-out between start and execution is seen
			// here; it is appended to the service URL from resources.
			SAMLARTIFACT = Login.getSamlArt();
			url = context.getResources().getString(R.string.URL) + SAMLARTIFACT;

			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean login = false;

			String xml = sc.getResponce();
			Log.d("Search Mobile Number Response >> ", xml);

			// With an empty artifact nothing is parsed: login stays false and the network message
			// is shown.
			if(SAMLARTIFACT.equalsIgnoreCase("")){
				login = false;
				message = "Unable to communicate with server. Please check your network connection and try after sometime.";
			}
			else{
				try {
					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();

					// With namespace processing on, getName returns local names such as S_CONTACT
					// even when the reply uses prefixes.
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser = factory.newPullParser();

					xmlParser.setInput(new StringReader(xml));
					int eventType = xmlParser.getEventType();
					Details detail = null;
					ArrayList<Details> _list = new ArrayList<Details>();
					int i = 0;
					// Each S_CONTACT start creates a Details that the following child tags fill,
					// and its end tag appends it to _list; tag names match case-insensitively.
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch(eventType){
						case XmlPullParser.START_TAG:
							String tagName = xmlParser.getName();
							if (tagName.equalsIgnoreCase("S_CONTACT")){
								detail = new Details();
								// A contact row replaces the wrapper's no-data text.
								message = "";
							}
							else if(tagName.equalsIgnoreCase("MOBILE_NO")){
								// nextText reads the element text and leaves the parser on its end
								// tag. A child tag seen before any S_CONTACT finds detail null,
								// and the exception goes to the catch below.
								detail.mobileNo = xmlParser.nextText();
							}
							else if(tagName.equalsIgnoreCase("ADDRESS_ID")){
								detail.address_id = xmlParser.nextText();
							}
							else if(tagName.equalsIgnoreCase("TITLE")){
								detail.title = xmlParser.nextText();
							}
							else if(tagName.equalsIgnoreCase("CONTACT_FIRST_NAME")){
								detail.FName = xmlParser.nextText();
								Log.d("Contact First Name >> ", detail.FName);
							}
							else if(tagName.equalsIgnoreCase("CONTACT_LAST_NAME")){
								detail.LName = xmlParser.nextText();
								Log.d("Contact Last Name >> ", detail.LName);
							}
							else if(tagName.equalsIgnoreCase("CONTACT_ID")){
								detail.ContactId = xmlParser.nextText();
								Log.d("Contact Id >> ", detail.ContactId);
							}
							else if(tagName.equalsIgnoreCase("SALES_STAGE")){
								detail.stage = xmlParser.nextText();
							}
							else if(tagName.equalsIgnoreCase("CONTACT_EMAIL_ID")){
								detail.email = xmlParser.nextText();
								Log.d("Contact Email >> ", detail.email);
							}
							else if(tagName.equalsIgnoreCase("STAT_CNT")){
								// A count that is not a whole number, for example empty or 3.5, is
								// stored as 0. When the tag is absent, count stays null.
								String value = xmlParser.nextText();
								Integer val = 0;
								try{
									val = Integer.parseInt(value);
								}
								catch(Exception e){
									val = 0;
								}

								detail.count = val.toString();
							}
							else if(tagName.equalsIgnoreCase("ORG_ID")){
								detail.org_id = xmlParser.nextText();
							}
							else if(tagName.equalsIgnoreCase("ALT_MOB_NUM")){
								detail.alternate_Mobile_Number = xmlParser.nextText();
							}
							else if(tagName.equalsIgnoreCase("OCCUPATION")){
								detail.occupation = xmlParser.nextText();
							}

							else if(tagName.equalsIgnoreCase("COMPANY")){
								detail.company = xmlParser.nextText();
							}
							else if(tagName.equalsIgnoreCase("OPTY_DESC")){
								detail.remarks = xmlParser.nextText();
							}
							else if(tagName.equalsIgnoreCase("SearchMobileNoMobResponse")){
								login = true;
								message = "No data found for the contact number.";
							}
							else if(tagName.equalsIgnoreCase("err")){
								// An err element after the rows still sets message, so
								// onPostExecute toasts it instead of showing the rows.
								message = xmlParser.nextText();
							}
							break;

						case XmlPullParser.END_TAG:
							tagName = xmlParser.getName();
							if (tagName.equalsIgnoreCase("S_CONTACT")){
								if(detail != null){
									_list.add(detail);
								}
							}
							break;

						default:
							break;
						}
						eventType = xmlParser.next();
					}

					// whether contact is already present or not
					for(i=0; i < _list.size(); i++){
						Details det = _list.get(i);
						boolean alreadyAdded = false;
						for(int j=0; j < _contactList.size(); j++){
							if(_contactList.get(j).getContactId().equalsIgnoreCase(det.ContactId)){
								// if contact already added
								alreadyAdded = true;
								if(det.stage.equalsIgnoreCase("01 Contacted")){
									_contactList.get(j).setContacted(det.count);
								}
								else if(det.stage.equalsIgnoreCase("02 Open Green Form")){
									_contactList.get(j).setOpneGreenFormCount(det.count);
								}
								else if(det.stage.equalsIgnoreCase("02a Pink Form")){
									_contactList.get(j).setOpenPinkFormCount(det.count);
								}
								else if(det.stage.contains("03 Open Yellow")){
									_contactList.get(j).setOpenYellowFormCount(det.count);
								}
								else if(det.stage.equalsIgnoreCase("06 Sale Closed")){
									_contactList.get(j).setSoldOptyCount(det.count);
								}
								else if(det.stage.equalsIgnoreCase("07 Closed Lost")){
									_contactList.get(j).setLostOptyCount(det.count);
								}
								break;
							}
						}
						// add the contact
						if(alreadyAdded==false){
							// A new contact takes its name, ids and other details from the first
							// row seen for its id.
							ContactDetails cd = new ContactDetails();
							cd.setFName(det.FName);
							cd.setLName(det.LName);
							cd.setCEmail(det.email);
							cd.setContactId(det.ContactId);
							cd.setOrg_id(det.org_id);
							cd.setAlternate_Mob_no(det.alternate_Mobile_Number);
							cd.setOccupation(det.occupation);
							cd.setCompany(det.company);
							cd.setMobile_no(det.mobileNo);
							cd.setAddress_id(det.address_id);
							cd.setTitle(det.title);
							cd.setRemarks(det.remarks);

							if(det.stage.equalsIgnoreCase("01 Contacted")){
								cd.setContacted(det.count);
							}
							else if(det.stage.equalsIgnoreCase("02 Open Green Form")){
								cd.setOpneGreenFormCount(det.count);
							}
							else if(det.stage.equalsIgnoreCase("02a Pink Form")){
								cd.setOpenPinkFormCount(det.count);
							}
							else if(det.stage.contains("03 Open Yellow")){
								cd.setOpenYellowFormCount(det.count);
							}
							else if(det.stage.equalsIgnoreCase("06 Sale Closed")){
								cd.setSoldOptyCount(det.count);
							}
							else if(det.stage.equalsIgnoreCase("07 Closed Lost")){
								cd.setLostOptyCount(det.count);
							}

							_contactList.add(cd);
						}
					}

				} catch (Exception e) {				
					e.printStackTrace();
					// Any failure sets this text, so onPostExecute shows it instead of results,
					// even if some rows were already merged.
					message = "An error occured while trying to fetch data. Please try again.";
				}									
			}




			return login;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// AsyncTask calls this on the UI thread only if the task was not cancelled; the count
			// shows merged contacts even when message leads to a toast instead of the list.
			mProgressDialog.dismiss();
			
			
			((TextView)findViewById(R.id.txtResult)).setText("Search Results: "+ _contactList.size());
			
			if(message.equalsIgnoreCase("")){
				//update list adapter to show the available details
				if(_contactList.size()>0){
					// shown was cleared in onPreExecute, so after this it holds only this search's
					// contacts.
					shown.addAll(_contactList);
					listAdapter.notifyDataSetChanged();
					myDefault.sendEvent(Login.LOGIN_ID, "thread_true", "SearchMobileNoMob", null);
				} else {
					myDefault.sendEvent(Login.LOGIN_ID, "thread_false", "SearchMobileNoMob", null);
					Toast.makeText(context, "Contact not found", Toast.LENGTH_LONG).show();
				}
			}
			else{
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This is the adapter's list, which onPostExecute fills as shown. Clearing it on the UI
			// thread before each search keeps repeated onStart searches from stacking results.
			contactList.clear();
			listAdapter.notifyDataSetChanged();
			// dse comes from the launching intent and must be present here. The envelope carries
			// the escaped number and names, dse's organization id and an empty PositionId.
			if(dse.getPositionName().contains("DSalCRO") || dse.getPositionName().contains("DSalCRM"))
			{
				req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetTMPCSiebelContact xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><Mobileno>"+escapeXml(mobile_number)+"</Mobileno><Fname>"+escapeXml(firstName)+"</Fname><Lname>"+escapeXml(lastName)+"</Lname><ORG_ID>"+ dse.getOrganizationID()+"</ORG_ID><PositionId></PositionId></GetTMPCSiebelContact></SOAP:Body></SOAP:Envelope>";	
			}
			else
			{
				req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetTMPCSiebelContact xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><Mobileno>"+escapeXml(mobile_number)+"</Mobileno><Fname>"+escapeXml(firstName)+"</Fname><Lname>"+escapeXml(lastName)+"</Lname><ORG_ID>"+ dse.getOrganizationID()+"</ORG_ID><PositionId></PositionId></GetTMPCSiebelContact></SOAP:Body></SOAP:Envelope>";	
			}
			
			Log.d("Search Mobile No Request >>", req);
			// Indeterminate and not cancelable, so Back does not close it while the search runs.
			mProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.app_name), "Please wait while we search the contact.", true, false, 
					new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle(context.getResources().getString(R.string.app_name));
					builder.setMessage("Do you want to stop the process ?")
					.setPositiveButton("Yes", 
							new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// Cancelling the task stops onPostExecute from running, and finishing
							// the activity leaves this screen.
							searchMobileNUmberThread.this.cancel(true);
							((Activity) context).finish();
							mProgressDialog.dismiss();
						}

					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// Choosing No shows the progress dialog again while the search
							// continues.
							mProgressDialog.show();
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
			});
		}

	}
}
