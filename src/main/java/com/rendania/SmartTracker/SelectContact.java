/*
 * Shows one contact's details (name, mobile, email and contact id) and on each start fetches that
 * contact's opportunities from a SOAP service into a list bound to a SelectContactListAdapter. The
 * contact and a dse object arrive as Parcelable intent extras. Session values live in static
 * fields on Login, which this screen saves and restores when it is recreated. onStart either
 * starts the background fetch or, when the session artifact is empty, sends the user back to log
 * in. onResume gives the same prompt after 30 idle minutes, measured from SessionCheck timestamps
 * that dispatchTouchEvent refreshes. Header buttons call, email or sync the contact, and footer
 * buttons go home, open About, sign out or start a new opportunity.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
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

public class SelectContact extends Activity {

	/**
	 * Static, so it holds the email of whichever contact screen last ran onCreate; the email
	 * button treats "" as no address.
	 */
	public static String mailtoThis  = "";
	String MOBILE_NUMBER;
	/**
	 * One list object is shared by the adapter and by each fetch task. onStart clears it and
	 * onPostExecute appends to it, so the adapter always sees the same instance.
	 */
	ArrayList<SelectContactData> contactList = new  ArrayList<SelectContactData>();
	ContactDetails cd;
	DSEDetails dse;
	SelectContactListAdapter listAdapter;
	/**
	 * Keeps only the most recently started task, which onDestroy cancels.
	 */
	GetListOfOptysForAContactMob fetch;
	GoogleAnalytics myInstance;
	Tracker myDefault;
	/**
	 * Set in displayNameNumber during onCreate and written again by the fetch's onPostExecute.
	 * prepareHeader runs before onStart starts any fetch, so the field is assigned by the time the
	 * fetch finishes.
	 */
	TextView txtoptyid = null;
	
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) 
	{
		// The Login values are static and are lost if the process is killed; onCreate reads them
		// back under these same keys.
		savedInstanceState.putString("SAMLARTIFACT", Login.getSamlArt());
		savedInstanceState.putString("LOGIN_ID", Login.LOGIN_ID);
		savedInstanceState.putString("DIV_ID", Login.DIV_ID);
		savedInstanceState.putString("ACCOUNT_ID", Login.ACCOUNT_ID);
		savedInstanceState.putString("ACCT_NAME", Login.ACCT_NAME);
		savedInstanceState.putString("ORG", Login.ORG);

		savedInstanceState.putSerializable("cal",Login.getCal());
		savedInstanceState.putSerializable("today", Login.getToday());

		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		if (savedInstanceState != null)
		{
		// Runs only on recreation, and before onStart, so the session check in onStart sees the
		// restored artifact rather than an empty one.
		Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
		Login.setToday((Calendar) savedInstanceState.getSerializable("today"));
		Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
		Login.LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
		Login.DIV_ID = savedInstanceState.getString("DIV_ID");
		Login.ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
		Login.ACCT_NAME = savedInstanceState.getString("ACCT_NAME");
		Login.ORG = savedInstanceState.getString("ORG");
		}
		
		setContentView(R.layout.activity_select_contact);
		
		Intent intent = getIntent();
		Log.d("intent", intent.toString());
		// Both extras must be present: cd and its email are dereferenced below with no null check,
		// and a missing CONTACT extra throws a NullPointerException.
		this.dse = intent.getParcelableExtra("dse1");
		cd = intent.getParcelableExtra("CONTACT");
		Log.d("Selected Contact - Name >>",cd.getFName()+" "+cd.getLName());
		Log.d("Selected Contact - Contact Id [ Opty Id ] >>",""+cd.getContactId());
		Log.d("Selected Contact - Data Received >> ",cd.getMobile_no());
		Log.d("Selected Contact - Email >> ",cd.getCEmail()+" "+"lenght"+cd.getCEmail().length());
		mailtoThis = cd.getCEmail();
		Log.d("mailtoThis",mailtoThis);
		ImageView emailView = (ImageView) findViewById(R.id.imgCEmailSelCon);
		
		if(cd.getCEmail().length() > 0)
		{
			
		}
		else
		
		{
			
			mailtoThis="";
		
		}
		TextView txtEmailSelCon = (TextView) findViewById(R.id.txtCEmailaSelCont);
		// An empty email hides the label and icon with GONE; otherwise the label reads "Email Id :
		// " followed by the address.
		if(cd.getCEmail().equals(""))
		{
		txtEmailSelCon.setText("");
		emailView.setVisibility(View.GONE);
		
		}
		else
		{
			
			txtEmailSelCon.setText("Email Id : "+mailtoThis);
			emailView.setVisibility(View.VISIBLE);
			
		}
		
		
		
		
		
		prepareHeader();
		prepareFooter();
		ListView listview = (ListView) findViewById(R.id.lstLostOpty);
		// The adapter is bound to the still-empty contactList; rows appear only once the fetch
		// started in onStart appends to it.
		listAdapter = new SelectContactListAdapter(this, R.id.list, contactList, this.dse , cd);
		listview.setAdapter(listAdapter);
		
		
		// This runs last and so decides the final state: an empty email ends INVISIBLE, which
		// keeps the space that GONE above had removed.
		if(mailtoThis.equals(""))
		{
			txtEmailSelCon.setVisibility(View.INVISIBLE);
			emailView.setVisibility(View.INVISIBLE);
		}
		else
		{
			txtEmailSelCon.setVisibility(View.VISIBLE);
			 emailView.setVisibility(View.VISIBLE);
		}
		
	}
	
	
	
	@Override
    protected void onStart() {
      super.onStart();
      // Paired with activityStop in onStop so the analytics session tracks this screen's visible
      // lifetime.
      EasyTracker.getInstance().activityStart(this);
      myInstance = GoogleAnalytics.getInstance(this);
      // The click handlers that send events use myDefault, and it is only assigned here, so they
      // depend on onStart having run first.
      myDefault =  myInstance.getDefaultTracker();
      // A null artifact or one equal to "" counts as logged out. Sign-out sets it to "".
      if(Login.getSamlArt() != null && ! Login.getSamlArt().equalsIgnoreCase(""))
			{
      // Cleared first because onPostExecute appends: returning to this screen would otherwise add
      // each opportunity a second time.
      contactList.clear();
      (fetch = new GetListOfOptysForAContactMob(this, contactList, listAdapter)).execute();
			}
			else
			{
			// OK opens Login with FLAG_ACTIVITY_CLEAR_TOP. If Login is already in the task, every
			// activity above it, this one included, is finished.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle(getResources().getString(R.string.app_name));
						builder.setMessage("Your login session has expired. Please login once again.")
							   .setPositiveButton("OK", new DialogInterface.OnClickListener() {
							      public void onClick(DialogInterface dialog, int id) {
							           
							           dialog.cancel();
							       		
							           Intent mainIntent = new Intent(SelectContact.this,Login.class);
							   		   mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							   		   startActivity(mainIntent);
							           
							      }
							   });
							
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
		// A fetch still running would write to this destroyed screen and its dialog. A new
		// screen runs its own fetch from onStart.
		if (fetch != null && fetch.cancel(true))
			fetch.mProgressDialog.dismiss();
	}
	
	/**
	 * Wires the home, about, sign-out and new-opportunity buttons. Each navigation passes dse on,
	 * so the next screen gets the same object.
	 */
	private void prepareFooter()
	{
		ImageView homeIcon = (ImageView) findViewById(R.id.btnHome);
		homeIcon.setOnClickListener(new ImageView.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				myDefault.sendEvent("ui_action", "button_press", "btnHome", null);
				Intent intent = new Intent(SelectContact.this, HomeScreenActivity.class);
	            // CLEAR_TOP reuses an existing home screen lower in the task and drops the screens
	            // above it instead of stacking a new one.
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intent.putExtra("dse", SelectContact.this.dse);          
				startActivity(intent);
				
			}
		});
		ImageView about =(ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new ImageView.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				Intent mainIntent = new Intent(SelectContact.this,About.class);
				mainIntent.putExtra("dse", SelectContact.this.dse);
				startActivity(mainIntent);
				
				
			}
		});
		ImageView btnSignout = (ImageView)findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new ImageView.OnClickListener()
		{
			

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SelectContact.this);
				builder.setTitle(SelectContact.this.getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			      public void onClick(DialogInterface dialog, int id) {
			           
			           dialog.cancel();
			           
			           // Clearing the artifact makes the next onStart check on this screen show
			           // the expired-session dialog instead of fetching.
			           Login.setSamlArt("");
			           Login.LOGIN_ID="";
			      	   Login.DIV_ID ="";
			      	   Login.ACCOUNT_ID="";
			      	   // Removes all notifications through HomeScreenActivity's static manager
			      	   // before returning to Login.
			      	   HomeScreenActivity.mNotificationManager.cancelAll();
			           Intent mainIntent = new Intent(SelectContact.this,Login.class);
			   		   mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			   		   startActivity(mainIntent);
			           
			      }
			   })
				.setNegativeButton("NO",new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int id) {
				               dialog.cancel();
				          }
				   });
				
				AlertDialog alert = builder.create();
				alert.show();
				
				
				
				
			}
			
		});
		
		ImageView newOptyIcon = (ImageView) findViewById(R.id.button1);
		newOptyIcon.setOnClickListener(new ImageView.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				myDefault.sendEvent("ui_action", "button_press", "btnNewOpty", null);
				Intent intent = new Intent(SelectContact.this, NewOpty.class);
				// The selected contact is forwarded under the same CONTACT key that onCreate
				// reads.
				intent.putExtra("CONTACT",cd);
				
				intent.putExtra("dse", SelectContact.this.dse);          
				startActivity(intent);
				
			}
		});
	}
	
	
		/**
		 * displayNameNumber must run first, because it assigns txtoptyid, which the fetch's
		 * onPostExecute writes to later.
		 */
		private void prepareHeader()
		{
			displayNameNumber();
			setCallAndSyncIcons();
			prepareSyncButton(this);
	
		}

		
		private void prepareSyncButton(final Context ctx)
    {
    	ImageView button = (ImageView)findViewById(R.id.btnSync);
    	button.setOnClickListener(new View.OnClickListener()
		{
		         
			@Override
			public void onClick(View v) {
			// ctx is this activity. The check gets the contact's mobile number and both name parts
			// as read at click time.
			new CheckExistingMobileNumber(cd.getMobile_no(),cd.getFName(),cd.getLName(),ctx).execute();
			}
		});
    }
		
		private void setCallAndSyncIcons(){
			
			
			ImageView callButton =(ImageView) findViewById(R.id.btnCall);
			callButton.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {
					// With no number the tap does nothing; otherwise it dials directly, like the
					// row buttons in the search list.
					if (cd.getMobile_no() != null) {
						Intent intent = new Intent(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:" + cd.getMobile_no()));
						startActivity(intent);
				}
			}
		});
			ImageView imgCEmail =(ImageView) findViewById(R.id.imgCEmailSelCon);
		imgCEmail.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// mailtoThis is "" exactly when the contact has no email, so a toast replaces the
				// compose screen.
				if(mailtoThis.equalsIgnoreCase(""))
				{
				Toast.makeText(SelectContact.this, "Contact E-Mail is Not Available.", Toast.LENGTH_SHORT).show();
				
				}
				else
				{
				Toast.makeText(getApplicationContext(), "Send Email", Toast.LENGTH_SHORT).show();

				Intent i = new Intent(Intent.ACTION_SEND);
				// The message/rfc822 type limits the chooser to apps that accept email messages;
				// the subject and body are fixed text.
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL  , new String[]{mailtoThis});
				i.putExtra(Intent.EXTRA_SUBJECT, "Subject");
				i.putExtra(Intent.EXTRA_TEXT   ,"Test Contents");
				// createChooser still throws ActivityNotFoundException when nothing can handle the
				// intent, and that case is reported with a toast.
				try {
				    startActivity(Intent.createChooser(i, "Send Mail to Contact "));
				} catch (ActivityNotFoundException ex) {
				    Toast.makeText(SelectContact.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		}
		});
			
	}
			
			
			
		
		/**
		 * Each view lookup and contact value is null-checked before use. The contact id line gets
		 * only its label here; onPostExecute adds the id after the fetch.
		 */
		private void displayNameNumber()
		{
			txtoptyid = (TextView) findViewById(R.id.txtOptyIDaSelContact);
			if (cd.getContactId() != null && txtoptyid != null)
				txtoptyid.setText("Contact Id : " );
			TextView txtaselcont=(TextView) findViewById(R.id.txtCEmailaSelCont);
			if (cd.getCEmail() != null && txtaselcont != null)
			{
				// For an empty email this only makes the label visible without changing its text;
				// onCreate then sets the label's text and visibility after this method returns.
				if(cd.getCEmail().equalsIgnoreCase(""))
					txtaselcont.setVisibility(View.VISIBLE);
				else
					txtaselcont.setText("Email Id : " + cd.getCEmail());
				
			}
			TextView name = (TextView) findViewById(R.id.txtCustomerName);
			if (cd.getFName() != null && name != null)
				name.setText(cd.getFName()+" "+cd.getLName());
			TextView mobilenumber =(TextView) findViewById(R.id.txtMobileNumber);
			if (cd.getMobile_no() != null && mobilenumber !=null)
				mobilenumber.setText("Mobile Number : "+cd.getMobile_no());
		}
		

	/**
	 * Builds the SOAP request on the UI thread, posts it in the background and parses each "old"
	 * element into one SelectContactData of its own list, which onPostExecute adds to the shared
	 * list.
	 */
	private class GetListOfOptysForAContactMob extends AsyncTask<Void, Void, Void>
	{
		Context context;
		/**
		 * list is the task's own buffer and is filled on the background thread. shown is the
		 * activity's contactList and is touched only in onPostExecute on the UI thread, so the
		 * adapter's data never changes off the UI thread.
		 */
		ArrayList<SelectContactData> list = new ArrayList<SelectContactData>(), shown;
		ArrayAdapter<SelectContactData> adapter;
		String samlartifact, req;
		/**
		 * The final value picks the outcome. With no parse at all, this default stays. A response
		 * element with no old children gives "No entries found". Each completed old element sets
		 * the success text. An err element's text replaces whatever came before it.
		 */
		String message = "Unable to get list. Please try again.";
		ProgressDialog mProgressDialog;
		String _url;
		
		public GetListOfOptysForAContactMob(Context context,ArrayList<SelectContactData> list,ArrayAdapter<SelectContactData> adapter)
		{
			this.context = context;
			this.shown = list;
			this.adapter = adapter;
			// The artifact is captured on the UI thread when the task is built, so a sign-out
			// during the fetch does not change the URL used.
			samlartifact = Login.getSamlArt();
		}
		
		
		@Override
		protected Void doInBackground(Void... params) {
			// The service address is the URL string resource with the session artifact appended
			// directly to its end.
			_url = this.context.getResources().getString(R.string.URL)+samlartifact;
			// req is built in onPreExecute, which AsyncTask always runs on the UI thread before
			// doInBackground, so it is set here.
			soapConnection sc = new soapConnection(_url,req.getBytes(),context);
			String xml = sc.getResponce();
			Log.d("Gwt opty data Request ", req);
			Log.d("Gwt opty data Response ", xml);
			try
			{
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser = factory.newPullParser();
				xmlParser.setInput(new StringReader(xml));
				int eventType = xmlParser.getEventType();
			     // Holds the record currently being filled. A field tag seen before any old
			     // element dereferences a null sd, and the resulting exception ends parsing with
			     // only the records already added.
			     SelectContactData sd = null;
				
							while(eventType != XmlPullParser.END_DOCUMENT)
							{
								switch (eventType) {
									case XmlPullParser.START_TAG:
										String tagName = xmlParser.getName();
										// Each old start tag begins a fresh record. Field tags
										// that follow fill it by name, case-insensitively, with
										// nextText reading the element's text and stopping on its
										// end tag.
										if (tagName.equalsIgnoreCase("old"))
										{
											sd = new SelectContactData();
											message ="List populated successfully.";
										}
										else if (tagName.equalsIgnoreCase("OPTY_ID"))
											sd.OPTY_ID = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("PPL_NAME"))
											sd.PPL_NAME = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("SALE_STAGE"))
											sd.SALE_STAGE = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("CREATION_DATE"))
											sd.CREATION_DATE = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("SOURCE"))
											sd.SOURCE = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("LOB"))
											sd.LOB = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("DIS_TRVL"))
											sd.DIST_TRAVELLED = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("DRIVEN_BY"))
											sd.Driven_by = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("FAMILY_SIZE"))
											sd.family_size = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("PURPOSE"))
											sd.purchase_purpose = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("ADDNL_BRANDTML"))
											sd.Add_Brand_tml = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("BRAND_COMPTN"))
											sd.Add_Brand_comp = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("FIN_ID"))
											sd.fin_id = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("FIN_NAME"))
											sd.financiername = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("LEAD_ASSIGNED_NAME"))
											sd.lead_assign_name = xmlParser.nextText();
										else if (tagName.equalsIgnoreCase("GetListOfOptysForAContactMobResponse"))
											message = "No entries found for the contact.";
										else if (tagName.equalsIgnoreCase("err"))
											message = xmlParser.nextText();
										break;
									// Only an old end tag adds the record, so a record cut off by
									// a parse error is dropped.
									case XmlPullParser.END_TAG:
											if(xmlParser.getName().equalsIgnoreCase("old"))
											{
												list.add(sd);
												message = "List populated successfully.";
											}
										break;
								}
								// The loop advances once per event until END_DOCUMENT. For a field
								// tag, nextText has already consumed the text and end tag, so this
								// moves past them.
								eventType = xmlParser.next();
							}
				}
				catch(Exception e)
			{
					// Any failure, such as a null response handed to StringReader or malformed
					// XML, is only logged. message keeps its last value and list keeps the records
					// completed so far.
					Log.v(getClass().getSimpleName(), e.toString());
					
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// Runs on the UI thread, so appending to the adapter's backing list and notifying it
			// here is allowed.
			shown.addAll(list);
			adapter.notifyDataSetChanged();
			// Any message other than the success text is shown to the user. The analytics event
			// uses the login id as its category and thread_true or thread_false as its action.
			if (!message.equalsIgnoreCase("List populated successfully."))
			{
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
				myDefault.sendEvent(Login.LOGIN_ID, "thread_false", "GetListOfOptysForAContactMob", null);
			}
			else
				myDefault.sendEvent(Login.LOGIN_ID, "thread_true", "GetListOfOptysForAContactMob", null);
			
			// The full contact id appears only once a fetch has finished; until then the line
			// shows just its label.
			txtoptyid.setText("Contact Id : "+cd.getContactId());
		
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			adapter.notifyDataSetChanged();
			// The request carries the contact id and the organization id joined by '#' in one
			// CONTACT_ID element; this string is what doInBackground posts.
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> " +
					"<SOAP:Body> " +
					"<GetListOfOptysForAContactMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">" +
	    			"<CONTACT_ID>"+cd.getContactId()+"#" + dse.getOrganizationID() +
	    			"</CONTACT_ID>" + "</GetListOfOptysForAContactMob></SOAP:Body></SOAP:Envelope>";

		// The arguments make the dialog indeterminate and not cancelable. The cancel listener asks
		// for confirmation before stopping the fetch.
		mProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.app_name), "Please wait while we populate list of opportunities for the contact.", true, false, new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to stop the process ?")
					   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					      public void onClick(DialogInterface dialog, int id) {
					           
					           dialog.cancel();
					      	   // cancel(true) interrupts the background work, and AsyncTask then
					      	   // skips onPostExecute, so nothing is appended and no outcome toast
					      	   // appears.
					      	   GetListOfOptysForAContactMob.this.cancel(true);
					      	   mProgressDialog.dismiss();
					           
					      }
					   })
					   .setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				                // Choosing No re-shows the progress dialog and lets the fetch
				                // continue.
				                mProgressDialog.show();
				           }
					});
				
					AlertDialog alert = builder.create();
					alert.show();
			
				
			}
		});
		}
	}
	
	/**
	 * Every touch on this screen stamps the shared last-activity time that onResume compares
	 * against.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		SessionCheck.lastActvityTime = new Date().getTime();
		return super.dispatchTouchEvent(event);
	}
	
	
	@Override
	protected void onResume() {
	   super.onResume();
	   // Example: last touch at 10:00 and resume at 10:31 give an idle time of 1,860,000 ms, which
	   // is above the limit, so the dialog shows. A last-activity time of 0, meaning no touch
	   // recorded yet, skips the check.
	   SessionCheck.currentActivityTime = (new Date()).getTime();
	   Log.d("now", "" + SessionCheck.currentActivityTime);
	   Log.d("now", "" + SessionCheck.lastActvityTime);
	   if( SessionCheck.lastActvityTime > 0 ) {
	       SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime - SessionCheck.lastActvityTime;
	       Log.d("now", "" + SessionCheck.notDoingActivityTime);
	       //popup login screen after timeout, which is 30 * 60 * 1000 = 1800000 
	       if(SessionCheck.notDoingActivityTime > 1800000) // in Milliseconds. i.e.., 30 Minutes..
	       {
	    	   AlertDialog.Builder builder = new AlertDialog.Builder(this);
			   builder.setTitle(getResources().getString(R.string.app_name));
			   builder.setMessage("Your login session has expired. Please login once again.")
				     .setPositiveButton("OK", new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int id) {
					           dialog.cancel();
					           Intent mainIntent = new Intent(SelectContact.this,Login.class);
					   		   mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					   		   startActivity(mainIntent);
					        }
					     });
			   AlertDialog alert = builder.create();
			   alert.show();
	       }
	   }
	}
	
}
