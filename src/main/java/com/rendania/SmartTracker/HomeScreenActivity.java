/*
 * Runs the home screen after login. It restores the static Login session fields after a restart
 * and fetches offers for the user's region and state office, once on creation and then every 60
 * seconds from a background poll thread. It raises a status-bar notification for each newly
 * published offer. Published offers collect in searchResults, which is handed to the dashboard
 * screen. Touches stamp the last activity time, and onResume and onStart send the user back to
 * Login when the session has idled for over 30 minutes or its SAML artifact is empty, while
 * onDestroy stops the poll thread.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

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

public class HomeScreenActivity extends Activity {
	/**
	 * threadhandler keeps the poll loop running until onDestroy clears it; loaded stays false
	 * until the first fetch completes, so offers from that first fetch fill the list without
	 * raising notifications.
	 */
	boolean threadhandler=true, loaded=false;

	/**
	 * Static, so the dialog listeners and the fetch task share one manager; it is set in onCreate
	 * before any fetch result can arrive.
	 */
	static NotificationManager mNotificationManager;
	/**
	 * Created on the main thread, so runnables the poll thread posts to it run on the main thread,
	 * where each AsyncTask is started.
	 */
	Handler mHandler = new Handler();
	Thread poller;
	Tracker myDefault;
	GoogleAnalytics myInstance;

	/**
	 * Offers from the latest fetch whose id is not yet in searchResults; emptied at the start of
	 * each fetch.
	 */
	ArrayList<HashMap<String, String>> offerList = new ArrayList<HashMap<String, String>>();

	/**
	 * Published offers gathered over the life of this activity; each fetched id is checked against
	 * it so an offer is added and notified only once.
	 */
	ArrayList<HashMap<String, String>> searchResults;

	NotificationCompat.Builder mBuilder;

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Saves the static Login session so onCreate can put it back when the activity is
		// recreated with this bundle.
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

	DSEDetails dseDetails;
	DSEAddressDetails dseAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// check the saved instance
		if (savedInstanceState != null) {
			// Restores the session before anything below reads the Login fields.
			Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar) savedInstanceState.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID = savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME = savedInstanceState.getString("ACCT_NAME");
			Login.ORG = savedInstanceState.getString("ORG");
		}

		setContentView(R.layout.activity_home_screen);

		// The caller must supply a "dse" extra, because the log line below dereferences it at
		// once.
		dseDetails = getIntent().getParcelableExtra("dse");

		// Initialising Array to store message
		searchResults = new ArrayList<HashMap<String, String>>();

		Log.d("Position _id", dseDetails.getPositionID());

		// ---Notification Top bar---//
		Intent myIntent = new Intent(this, DashboardActivity.class);
		myIntent.putExtra("dse", dseDetails);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent for the same
		// target, so a notification tap opens the dashboard with this screen's dseDetails.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				myIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		// First fetch. Its onPostExecute runs on the main thread only after onCreate returns, so
		// mBuilder and mNotificationManager below are set by then.
		new populateMessageList(DSEAddressDetails.getRegion()).execute();		
		mBuilder = new NotificationCompat.Builder(
				getApplicationContext())
		.setSmallIcon(R.drawable.presalesicon)
		.setLargeIcon(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.presalesicon)).setContentTitle(
								"New Message").setTicker("New Message")
								.setContentText(
										"smartTRACKER: You have received new message ");

		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		mBuilder.setAutoCancel(true);
		mBuilder.setContentIntent(pendingIntent);

		// Clears notifications left from an earlier session.
		mNotificationManager.cancelAll();


		//** Thread Starts**//

		Runnable runnable = new Runnable() {
			public void run() {
				// Sleeps a minute, then posts a fresh fetch to the main thread. When onDestroy
				// interrupts the sleep, the InterruptedException is caught below, the flag is
				// tested again and the loop ends.
				while(threadhandler){
					try {
						Thread.sleep(60000);
						mHandler.post(new Runnable() {

							public void run() {
								try {		
									new populateMessageList(DSEAddressDetails.getRegion()).execute();


								} catch (Exception e) {
								}

							}
						});

					} catch (Exception e) {

					}
				}	
				try{
					Toast.makeText(getApplicationContext(), "Thread stopped", Toast.LENGTH_SHORT).show();

				} catch(Exception e){}
			}
		};

		//** Thread Ends**//

		poller = new Thread(runnable);
		poller.start();

		//** Info button Starts**//

		ImageView about = (ImageView) findViewById(R.id.infoButton);
		about.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeScreenActivity.this,
						About.class);
				// Every screen opened from here receives the same dseDetails extra.
				intent.putExtra("dse", dseDetails);
				startActivity(intent);
			}

		});

		//** Info button ends**//

		//** Logout button Starts**//

		ImageView btnSignout = (ImageView) findViewById(R.id.logoutButton);

		btnSignout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						HomeScreenActivity.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to signout ?")
				.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int id) {
						dialog.cancel();
						// --Client Session reset ---//
						Login.setSamlArt("");
						Login.LOGIN_ID ="";
						Login.DIV_ID ="";
						Login.ACCOUNT_ID ="";	

						mNotificationManager.cancelAll();
						Intent intent =new Intent(HomeScreenActivity.this,Login.class);
						// If Login is already in the task, CLEAR_TOP finishes the activities above
						// it so Login comes to the top.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				})
				.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int id) {
						dialog.cancel();
					}
				});
				AlertDialog alert = builder
						.create();
				alert.show();

			}

		});

		//** Logout button ends**//

		//** Product Dashboard button Starts**//

		ImageView productDash = (ImageView) findViewById(R.id.product_dashboard);

		productDash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tracking on google analytics
				myDefault.sendEvent("ui_action",
						"button_press",
						"btnProductDashboard", null);	

				Intent intent = new Intent(HomeScreenActivity.this,ProductDashboardActivity.class);
				intent.putExtra("dse", dseDetails);
				startActivity(intent);


			}

		});

		//** Product Dashboard button ends**//

		//** Opty Create Starts**//

		ImageView opty_create = (ImageView) findViewById(R.id.optyCreate);

		opty_create.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tracking on google analytics
				myDefault.sendEvent("ui_action",
						"button_press",
						"btnOptyCreation", null);	
				Intent intent = new Intent(HomeScreenActivity.this,SearchContact.class);
				intent.putExtra("dse", dseDetails);
				startActivity(intent);

			}

		});

		//** Opty Create ends**//

		//** Activity Status Create Starts**//

		ImageView activitystatus = (ImageView) findViewById(R.id.activitystatus);

		activitystatus.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tracking on google analytics
				myDefault.sendEvent("ui_action",
						"button_press",
						"btnActivityStatus", null);	
				Intent intent = new Intent(HomeScreenActivity.this,SearchContact.class);
				intent.putExtra("dse", dseDetails);
				startActivity(intent);

			}

		});

		//** Activity Status ends**//

		//** Dashboard starts**//

		ImageView dashboard = (ImageView) findViewById(R.id.dashboard);

		dashboard.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tracking on google analytics
				myDefault.sendEvent("ui_action",
						"button_press",
						"btnDashboard", null);	
				Intent intent = new Intent(HomeScreenActivity.this,DashboardActivity.class);
				intent.putExtra("dse", dseDetails);
				// Passes the accumulated published offers; an ArrayList of HashMaps goes as a
				// Serializable extra.
				intent.putExtra("message", searchResults);
				startActivity(intent);

			}

		});


		//** Dashboard ends**//

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	// Session Management
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch on this screen stamps the last activity time in milliseconds for the idle
		// check in onResume.
		SessionCheck.lastActvityTime = new Date().getTime();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {

		AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
		builder.setTitle(getResources().getString(R.string.app_name));
		builder.setMessage("Do you want to signout ?")
		.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Tracking on google analytics
				myDefault.sendEvent("ui_action",
						"button_press",
						"btnBack_Home_Yes", null);
				mNotificationManager.cancelAll();
				dialog.cancel();
				// Finishes only this screen; unlike the signout button it leaves the Login session
				// fields set.
				finish();
			}
		})
		.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Tracking on google analytics
				myDefault.sendEvent("ui_action",
						"button_press",
						"btnBack_Home_No", null);
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	protected void onResume() {

		super.onResume();

		SessionCheck.currentActivityTime = new Date().getTime();

		Log.d("now", "" + SessionCheck.currentActivityTime);
		Log.d("now",""+SessionCheck.lastActvityTime);
		// A last activity time of zero or less means no touch has been stamped, so the idle check
		// is skipped.
		if(SessionCheck.lastActvityTime > 0){
			SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime - SessionCheck.lastActvityTime;
			Log.d("now", ""+SessionCheck.notDoingActivityTime);
			// 1000 * 60 * 30 is 1,800,000 ms, or 30 minutes; for example, a last touch 31 minutes
			// ago gives 1,860,000 and shows the expiry dialog.
			if(SessionCheck.notDoingActivityTime > (1000 * 60 * 30)){
				AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
				builder.setTitle(getResources().getString(R.string.app_name));
				builder.setMessage("Your login session has expired. Please login once again.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent intent =new Intent(HomeScreenActivity.this,Login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stops the poll thread, waking it from its sleep
		threadhandler = false;
		poller.interrupt();
	}

	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

		myInstance = GoogleAnalytics.getInstance(this);

		// The default tracker fetched here is the one the button and back-dialog handlers send
		// events to.
		myDefault = myInstance.getDefaultTracker();

		// A null or empty SAML artifact, as signout leaves it, means there is no session, so the
		// user is told to log in again.
		if (Login.getSamlArt() == null || Login.getSamlArt().equalsIgnoreCase("")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(HomeScreenActivity.this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage("Your login session has expired. Please login once again.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
					Intent intent =new Intent(HomeScreenActivity.this,Login.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	// //////////////////////////offers list //////////////////////////
	private class populateMessageList extends AsyncTask<Void, Void, Void> {

		private ProgressDialog pDialog;

		/**
		 * url and nameValuePairs are filled in the constructor; region is stored, but the request
		 * reads DSEAddressDetails.getRegion() directly.
		 */
		String url = "";
		String region = "";
		String key = "", fromdate = "", todate = "";
		Context context = HomeScreenActivity.this;
		List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(
				4);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);

		public populateMessageList(String region) {
			this.region = region;
			// The POST target is the offers_url string resource followed by the endpoint name, and
			// the form carries region, state office and billing state in that order.
			this.url = getString(R.string.offers_url) + "getoffersbystateoffice";
			this.nameValuePairs.add(new BasicNameValuePair("region",
					DSEAddressDetails.getRegion()));
			this.nameValuePairs.add(new BasicNameValuePair("state_office",
					DSEAddressDetails.getState_office()));
			this.nameValuePairs.add(new BasicNameValuePair("geo_state",
					DSEAddressDetails.getBill_state()));

			Log.d("State office",DSEAddressDetails.getState_office()+"Region"+region+" state  "+DSEAddressDetails.getBill_state());

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the main thread before doInBackground, so each fetch starts from an empty
			// list.
			offerList.clear();
		}

		@Override
		protected Void doInBackground(Void... args) {
			ServiceHandler sh = new ServiceHandler();

			String jsonStr = "";
			if (!this.fromdate.equals("")) {
				jsonStr = sh.makeServiceCall(url, ServiceHandler.POST,
						nameValuePairs1);

			} else {

				jsonStr = sh.makeServiceCall(url, ServiceHandler.POST,
						nameValuePairs);

				Log.d("nameValuePairs", "" + nameValuePairs.get(0));
			}

			Log.d("Response: ", "> " + jsonStr);
			// A null response leaves offerList empty, so onPostExecute changes nothing except
			// setting loaded.
			if (jsonStr != null) {
				try {

					// The response must be a JSON array of objects, each holding all seven keys
					// read below; a missing key throws JSONException, which stops parsing and
					// keeps the offers added so far.
					JSONArray messages = new JSONArray(jsonStr);

					for (int i = 0; i < messages.length(); i++) {
						JSONObject c = messages.getJSONObject(i);

						String offer_id = c.getString("id");
						String date = c.getString("offer_date");
						String details = c.getString("offer_details");
						String name = c.getString("offer_name");
						String campaignDate=c.getString("campaign_date");
						String readytopublich=c.getString("ready_to_publish");
						String readFlag=c.getString("read_flag");

						Log.d("date",date);
						Log.d("details",details);


						HashMap<String, String> offer = new HashMap<String, String>();

						offer.put("id", offer_id);
						offer.put("offer_date", date);
						offer.put("offer_details", details);
						offer.put("offer_name", name);
						offer.put("campaign_date", campaignDate);
						offer.put("ready_to_publish", readytopublich);
						offer.put("read_flag", readFlag);

						
						// Marks the offer as known if any stored offer has the same id, so only
						// unseen offers reach offerList.
						boolean known=false;
						for(HashMap<String, String> shown : searchResults)
							known |= shown.get("id").equals(offer_id);
						if(!known){
							offerList.add(offer);
						}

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

			// Example: the first fetch returns ids 1, 2 and 3, with 2 unpublished, and
			// searchResults gets 1 and 3 with no notifications. A later fetch returning ids 1 to
			// 4, with 4 published, leaves 2 and 4 in offerList; 2 is skipped and 4 is added with
			// notification id 0.
			if(offerList.size()>0){
				if(loaded){

					int j=0;

					for(int i=0;i<offerList.size();i++){
						// Only offers whose ready_to_publish is "Yes", ignoring case, are kept;
						// the others stay out of searchResults, so they come back on later fetches
						// and are added once published.
						if(offerList.get(i).get("ready_to_publish").equalsIgnoreCase("Yes")){
						searchResults.add(offerList.get(i));

						// j restarts at 0 on each fetch, so the offers in one fetch get separate
						// notification ids, while a later fetch reuses those ids and replaces the
						// earlier notifications.
						mNotificationManager.notify(j++,
								mBuilder.build());
						}
					}
				}else{
					// searchResults is empty on the first fetch, so this test passes whenever
					// offerList has entries.
					if(searchResults.size() != offerList.size())
						for(int i=0;i<offerList.size();i++){
							if(offerList.get(i).get("ready_to_publish").equalsIgnoreCase("Yes")){
								searchResults.add(offerList.get(i));
							}
						}
				}

			}
			// Set after every fetch, so only the first fetch skips notifications.
			loaded=true;
		}
	}
	// ///////////////////////////Offers LIst////////////////////////////////////
}
