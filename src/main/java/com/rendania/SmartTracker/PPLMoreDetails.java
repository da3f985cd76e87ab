/*
 * Shows the details of one sale record for a contact and lets the user email or call the contact,
 * run a sync check, open About, go home or sign out. onCreate reads the record objects passed in
 * the launching intent and fills the labels from them. It then starts a background SOAP request
 * whose results fill the remaining fields when it completes. Session values live in static fields
 * of Login. They are saved and restored across recreation. onStart and onResume check them
 * together with the idle time that SessionCheck records on every touch.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class PPLMoreDetails extends Activity {
	ContactDetails cd;
	SelectContactData sd;
	ActivityListData ad;
	DSEDetails dse;
	/**
	 * Kept in a field so that onDestroy can cancel the running fetch and dismiss its progress
	 * dialog.
	 */
	GetFieldsAlreadyPopulatedForGFConvMob fieldsTask;

	String MOBILE_NUMBER;

	@Override
    protected void onSaveInstanceState(Bundle outState) {
        // The static Login values are written to the bundle so that onCreate can put them back if
        // the process was killed while this screen was in the background.
        outState.putString("SAMLARTIFACT",Login.getSamlArt());
        outState.putString("LOGIN_ID",Login.LOGIN_ID);
        outState.putString("DIV_ID",Login.DIV_ID);
        outState.putString("ACCOUNT_ID",Login.ACCOUNT_ID);
        outState.putString("ACCT_NAME",Login.ACCT_NAME);
        outState.putString("ORG", Login.ORG);
        
        outState.putSerializable("cal", Login.getCal());
        outState.putSerializable("today", Login.getToday());
        super.onSaveInstanceState(outState);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 // This restore has to run before the fetch task starts, because doInBackground reads
		 // Login.getSamlArt() to build the URL.
		 if (savedInstanceState != null) {
			 Login.setCal((Calendar)savedInstanceState.getSerializable("cal"));
			 Login.setToday((Calendar)savedInstanceState.getSerializable("today"));
			 Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			 Login.LOGIN_ID=savedInstanceState.getString("LOGIN_ID");
			 Login.DIV_ID=savedInstanceState.getString("DIV_ID");
			 Login.ACCOUNT_ID=savedInstanceState.getString("ACCOUNT_ID");
			 Login.ACCT_NAME=savedInstanceState.getString("ACCT_NAME");
			 Login.ORG=savedInstanceState.getString("ORG");
        }

		setContentView(R.layout.activity_pplmoredetails);

		Intent parrentIntent = getIntent();
		// The extras are read by key. cd and sd are used straight away below, so the launching
		// intent must carry "CONTACT" and "SELECTCONTACT".
		dse = parrentIntent.getParcelableExtra("dse1");
		cd = parrentIntent.getParcelableExtra("CONTACT");
		sd = parrentIntent.getParcelableExtra("SELECTCONTACT");
		ad = parrentIntent.getParcelableExtra("ACTIVITY_DATA");

		TextView txtCust =(TextView) findViewById(R.id.txtCustomerName);
		txtCust.setText(cd.getFName()+" "+  cd.getLName());
		TextView txtMob =(TextView) findViewById(R.id.txtMobileNumber);
		txtMob.setText("Mobile Number : "+ cd.getMobile_no() );
		TextView txtenq =(TextView) findViewById(R.id.txtenquiryid);
		txtenq.setText(sd.OPTY_ID);
		
		// SelectContact.mailtoThis takes precedence when it is non-empty. Otherwise the contact's
		// own email is used.
		if (!SelectContact.mailtoThis.equalsIgnoreCase(""))
		{
			((TextView)findViewById(R.id.txtemailAList)).setText("Email Id : "+SelectContact.mailtoThis);
			((TextView)findViewById(R.id.txtemailAList)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.imgalist)).setVisibility(View.VISIBLE);
		}else
		{
			((TextView)findViewById(R.id.txtemailAList)).setText(cd.getCEmail()==null?"Email Id : ":"Email Id : "+cd.getCEmail());
			((TextView)findViewById(R.id.txtemailAList)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.imgalist)).setVisibility(View.VISIBLE);
		}
		// A label that is only the prefix means no address was found. Both views become INVISIBLE,
		// which hides them but keeps their layout space.
		if (((TextView)findViewById(R.id.txtemailAList)).getText().toString().equalsIgnoreCase("Email Id : "))
		{
			((TextView)findViewById(R.id.txtemailAList)).setVisibility(View.INVISIBLE);
			((ImageView)findViewById(R.id.imgalist)).setVisibility(View.INVISIBLE);
		}
		ImageView imgEmailAPMD = (ImageView) findViewById(R.id.imgalist);
		imgEmailAPMD.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Sending uses only SelectContact.mailtoThis. When it is empty, a toast is shown
				// instead of a chooser.
				if (SelectContact.mailtoThis.equalsIgnoreCase(""))
				{
					Toast.makeText(PPLMoreDetails.this, "Contact E-Mail is Not Available.", Toast.LENGTH_SHORT).show();
				}
				else
				{
				Toast.makeText(getApplicationContext(), "Send Email", Toast.LENGTH_SHORT).show();
				// ACTION_SEND with type message/rfc822 limits the chooser to apps that handle
				// email messages. createChooser shows the picker every time.
				final Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("message/rfc822");
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { SelectContact.mailtoThis});
				i.putExtra(Intent.EXTRA_SUBJECT, "Test Mail");
				i.putExtra(Intent.EXTRA_TEXT, "Test Contents");
				try {
					startActivity(Intent.createChooser(i, "Send Mail to Contact "));
				} catch (ActivityNotFoundException ex) {
					// startActivity throws ActivityNotFoundException when no installed app can
					// take the intent.
					Toast.makeText(PPLMoreDetails.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
				
				}
			
			}
		});

		((TextView) findViewById(R.id.TextView13)).setText(sd.PPL_NAME);
		TextView stage = (TextView) findViewById(R.id.TextView05);
		stage.setText(sd.SALE_STAGE);
		LinearLayout lyt = (LinearLayout) findViewById(R.id.laoutoptydetails);
		
		// Background colour follows the sale stage
		if (sd.SALE_STAGE.contains("Lost") && sd.SALE_STAGE.contains("07")){
			// The checks run in order and the first match wins. For example, "02a Pink" fails the
			// Lost, Sale and Green tests and gets pink. "02 Green" contains "02" and gets green.
			// Any stage matching none of them gets white.
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_orange));
		} else if (sd.SALE_STAGE.contains("Sale") && sd.SALE_STAGE.contains("06")){
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_blue));
		}else if (sd.SALE_STAGE.contains("Green") && sd.SALE_STAGE.contains("02") ){
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_green));
		} else if (sd.SALE_STAGE.contains("Pink") && sd.SALE_STAGE.contains("02a")){
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_pink));
		} else if (sd.SALE_STAGE.contains("Open Yellow") && sd.SALE_STAGE.contains("03")) {
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_yellow));
		} else {
			lyt.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_rect_lightgrey_border_filled_white));
		}

			((TextView) findViewById(R.id.TextView01))
				.setText(Login.formatDate(sd.CREATION_DATE));
		((TextView) findViewById(R.id.TextView08)).setText(sd.SOURCE);

		// The activity itself is passed as the Context that the sync task will receive.
		prepareSyncButton(this);
		ImageView callButton = (ImageView) findViewById(R.id.btnCall);
		callButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// An empty mobile number makes the button do nothing. ACTION_CALL places the call
				// directly rather than opening the dialer, which on Android requires the
				// CALL_PHONE permission.
				if(!"".equals(cd.getMobile_no())){	
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + cd.getMobile_no()));
					startActivity(intent);
				}

			}

		});

		// This runs on every onCreate, including recreation after a configuration change. Its
		// results are written into the views when it completes; onDestroy stops it.
		fieldsTask = new GetFieldsAlreadyPopulatedForGFConvMob(this); fieldsTask.execute();


		ImageView about = (ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						Intent mainIntent1 = new Intent(PPLMoreDetails.this,
								About.class);
						// The "dse1" object received in onCreate is forwarded under the key "dse".
						mainIntent1.putExtra("dse", dse);
						startActivity(mainIntent1);
					}
				});
		
		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);
		btnSignout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PPLMoreDetails.this);
				 builder.setTitle(getResources().getString(R.string.app_name));
	 			builder.setMessage("Do you want to signout ?")
	 	    		.setPositiveButton("YES", new DialogInterface.OnClickListener() {
	 	               @Override
					public void onClick(DialogInterface dialog, int which) {
	 	            	  // Clearing the SAML artifact is what makes the onStart check treat the
	 	            	  // session as expired on any screen that performs it.
	 	            	  dialog.cancel();   
	 	            	  Login.setSamlArt("");
	       			 	  Login.LOGIN_ID="";
	       			 	  Login.DIV_ID="";
	       			 	  Login.ACCOUNT_ID="";
	       			 	  
	       			 	  // cancelAll removes every notification this app has posted through that
	       			 	  // manager.
	       			 	  HomeScreenActivity.mNotificationManager.cancelAll();
	       			 	  
	       			 	  Intent mainIntent3 = new Intent(PPLMoreDetails.this,Login.class);
	       					 // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above Login when
	       					 // Login is already in the task, so Back does not return to this
	       					 // screen.
	       					 mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	       			    	 startActivity(mainIntent3);
	 	               }
	 	           })
	 	         .setNegativeButton("NO", new DialogInterface.OnClickListener() {
	 	               public void onClick(DialogInterface dialog, int id) {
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
				Intent intent = new Intent(PPLMoreDetails.this, HomeScreenActivity.class);
				// CLEAR_TOP brings back the home screen already in the task, closing the screens
				// above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs each time the screen becomes visible, so a null or empty artifact sends the
		// user back to Login whenever they return here.
		if (Login.getSamlArt() == null || Login.getSamlArt().equalsIgnoreCase("")) {
	 		AlertDialog.Builder builder = new AlertDialog.Builder(PPLMoreDetails.this);
	 		 builder.setTitle(getResources().getString(R.string.app_name));
	 		builder.setMessage("Your login session has expired. Please login once again.")
	 	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	 	               @Override
					public void onClick(DialogInterface dialog, int which) {
	 	            	  dialog.cancel();
	 	            	 Intent mainIntent3 = new Intent(PPLMoreDetails.this,Login.class);
	    					mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    			    	startActivity(mainIntent3);
	 	               }
	 	           });
	 	    
	 	    	AlertDialog alert = builder.create();
	 	    	alert.show();
	 		
	 	}
	}
	/**
	 * Each click starts a new CheckExistingMobileNumber task with the contact's mobile number and
	 * first and last names. Several clicks start several tasks.
	 */
	private void prepareSyncButton(final Context ctx) {
		ImageView button = (ImageView) findViewById(R.id.btnSync);
		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				new CheckExistingMobileNumber(cd.getMobile_no(),cd.getFName(),cd.getLName(), ctx).execute();
			}

		});

	}

	@Override
	protected void onDestroy() {
		// A fetch still running (a rotation, say) is stopped with its dialog; the new screen's
		// onCreate starts its own.
		fieldsTask.cancel(true);
		fieldsTask.mProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	       // Update current time if user did something
	       SessionCheck.lastActvityTime = new Date().getTime();
	       return super.dispatchTouchEvent(ev);
	   }

	@Override
	protected void onResume() {
		super.onResume();
		//Session time out Starts Here
			    SessionCheck.currentActivityTime = new Date().getTime();
				Log.d("now", ""+SessionCheck.currentActivityTime);
				Log.d("now", ""+SessionCheck.lastActvityTime);
		        if (SessionCheck.lastActvityTime > 0) {
		            SessionCheck.notDoingActivityTime = (SessionCheck.currentActivityTime - SessionCheck.lastActvityTime );
		            Log.d("now", ""+SessionCheck.notDoingActivityTime);
		            if (SessionCheck.notDoingActivityTime > 1800000) { // 30 Minutes = 1800000
		                AlertDialog.Builder builder = new AlertDialog.Builder(PPLMoreDetails.this);
		        		 builder.setTitle(getResources().getString(R.string.app_name));
		        		builder.setMessage("Your login session has expired. Please login once again.")
		        	    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		        	               @Override
		      					public void onClick(DialogInterface dialog, int which) {
		        	            	  dialog.cancel();
		        	            	 Intent mainIntent3 = new Intent(PPLMoreDetails.this,Login.class);
		         					mainIntent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		         			    	startActivity(mainIntent3);
		        	               }
		        	           });
		        	    
		        	    	AlertDialog alert = builder.create();
		        	    	alert.show();
		            }
		        }
		      //Session time out Stops Here
	}
	
	/**
	 * The class is non-static so it can call the activity's findViewById and read cd and sd. The
	 * request is built and the dialog shown on the UI thread, the network call and parsing run in
	 * the background, and the views are filled back on the UI thread.
	 */
	protected class GetFieldsAlreadyPopulatedForGFConvMob extends AsyncTask<Void, Void, Void> {
		Context context;
		String samlartifact;
		String req;
		String message = "";
		String _url;
		ProgressDialog mProgressDialog;

		public GetFieldsAlreadyPopulatedForGFConvMob(Context context) {
			this.context = context;
			samlartifact = "";
		}

		/**
		 * Each field starts as "", so a tag missing from the response leaves its view blank rather
		 * than keeping old text.
		 */
		String txtCustType= "";
		String txtCustCategory = "";
		String txtApplication= "";
		String txtPurchaseBy= "";
		String txtSubBrand= "";
		String txtFinance= "";
		String txtDemo= "";

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();

			((TextView)findViewById(R.id.txtCustType)).setText(txtCustType);
			((TextView)findViewById(R.id.txtCustCategory)).setText(txtCustCategory);
			((TextView)findViewById(R.id.txtApplication)).setText(txtApplication);
			((TextView)findViewById(R.id.txtPurchaseBy)).setText(Login.formatDate(txtPurchaseBy));
			((TextView)findViewById(R.id.txtSubBrand)).setText(txtSubBrand);
			((TextView)findViewById(R.id.txtFinance)).setText(txtFinance);
			((TextView)findViewById(R.id.txtDemo)).setText(txtDemo);
			// The server's error, or the parse failure's message, is shown over the blank fields.
			if (!message.equalsIgnoreCase(""))
				Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The IDs are HTML-encoded so that characters such as & or < cannot break the XML.
			// String.valueOf turns a null ID into the text "null".
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
					+ "<SOAP:Body>"
					+ "<GetFieldsAlreadyPopulatedForGFConvMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"
					+ "<CONTACT_ID>"
					+ TextUtils.htmlEncode(String.valueOf(cd.getContactId()))
					+ "</CONTACT_ID>"
					+ "<OPTY_ID>"
					+ TextUtils.htmlEncode(String.valueOf(sd.OPTY_ID))
					+ "</OPTY_ID>"
					+ "</GetFieldsAlreadyPopulatedForGFConvMob>"
					+ "</SOAP:Body>" + "</SOAP:Envelope>";

			// Because cancelable is false, the back key cannot cancel this dialog. The cancel
			// listener runs only if cancel() is called on the dialog.
			mProgressDialog = ProgressDialog.show(context, context
					.getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, false,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.cancel();
        	            	cancel(true);
		                    mProgressDialog.dismiss();
						}
					});
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The artifact is read when the background work starts, so a sign-out before that
			// point yields a URL with an empty artifact.
			samlartifact = Login.getSamlArt();

			_url = context.getResources().getString(R.string.URL)
					+ samlartifact;
			Log.d("GetFieldsAlreadyPopulatedForGFConvMob >> request ", req);

			soapConnection sc = new soapConnection(_url, req.getBytes(),
					context);

			String xml = sc.getResponce();
			Log.d("GetFieldsAlreadyPopulatedForGFConvMob >> response ", xml);

			XmlPullParserFactory factory;
			try {
				factory = XmlPullParserFactory.newInstance();
				// With namespace awareness on, getName returns the local name without its prefix,
				// so the tag names below match whatever prefix the response uses.
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser = factory.newPullParser();
				xmlParser.setInput(new StringReader(xml));
				int eventType = xmlParser.getEventType();
				// A tag that appears more than once overwrites the earlier value, so the last
				// occurrence wins.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {

					case XmlPullParser.START_TAG:
						String tagName = xmlParser.getName();
						Log.v("START_TAG", tagName);
						
						
						if (tagName.equalsIgnoreCase("CUSTOMER_TYPE")) {
							// nextText leaves the parser on the element's END_TAG, so the next()
							// call at the bottom of the loop continues after the element.
							txtCustType = xmlParser.nextText();
							break;
						}
						if (tagName.equalsIgnoreCase("CUSTOMER_CATEGORY")) {
							txtCustCategory = xmlParser.nextText();
							break;
						}
						if (tagName.equalsIgnoreCase("APPLICATION")) {
							txtApplication = xmlParser.nextText();
							break;
						}
						if (tagName.equalsIgnoreCase("PURCHASE_BY")) {
							txtPurchaseBy = xmlParser.nextText();
							break;
						}
						if (tagName.equalsIgnoreCase("FINANCE_REQUIRED")) {
							txtFinance = xmlParser.nextText();
							break;
						}
						if (tagName.equalsIgnoreCase("DEMO")) {
							txtDemo= xmlParser.nextText();
							break;
						}
						if (tagName.equalsIgnoreCase("PL")) {
							txtSubBrand= xmlParser.nextText();
							break;
						}
						if (tagName.equalsIgnoreCase("err")) {
							// The text of an err element becomes the message that onPostExecute
							// shows as a toast.
							message = xmlParser.nextText();
							break;
						}
						break;

					default:
						break;
					}
					eventType = xmlParser.next();
				}


			} catch (Exception e) {

				// A parse failure is logged and its message shown. Fields read before the error are
				// kept and still shown.
				message = "Unable to fetch data. Please try again.";
				Log.v(this.getClass().getSimpleName(), e.toString());
			}

			// Nothing is returned. The results travel to onPostExecute in the task's fields.
			return null;
		}

	}
}
