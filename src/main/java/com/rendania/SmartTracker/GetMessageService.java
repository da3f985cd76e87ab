/*
 * Unbound service that, on each start command, builds a notification template and starts a
 * background task that POSTs the user's region and state office to an offers endpoint. The task
 * parses the JSON array reply into one map per offer and keeps the offers marked ready to publish
 * in searchResults. offerList and searchResults are service fields: offerList is cleared before
 * each fetch, and its comparison with searchResults afterwards decides whether the notification is
 * posted. START_NOT_STICKY tells the system not to recreate the service after killing it.
 */
package com.rendania.SmartTracker;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageService extends Service{
	
	/**
	 * Offers from the latest reply, one map per offer keyed by the JSON field names. The task
	 * empties it in onPreExecute and refills it on each run.
	 */
	ArrayList<HashMap<String, String>> offerList = new ArrayList<HashMap<String, String>>();
	/**
	 * Offers whose ready_to_publish is Yes. The list persists across runs of the task in this
	 * service instance.
	 */
	ArrayList<HashMap<String, String>> searchResults = new ArrayList<HashMap<String, String>>();
	NotificationManager mNotificationManager;
	NotificationCompat.Builder mBuilder;

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so the service only works when started.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// setAutoCancel removes the notification when the user taps it.
		mBuilder = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.presalesicon)
				.setContentTitle("New Message").setTicker("New Message")
				.setContentText("smartTRACKER: You have received new message ").setAutoCancel(true);
		// Each start runs a new region and state office fetch.
		new populateMessageList(DSEAddressDetails.getRegion()).execute();
		return START_NOT_STICKY;
	}
	
	/**
	 * The task has two modes, chosen by the constructor used: region plus state office, or a date
	 * range. fromdate tells doInBackground which one was chosen.
	 */
	private class populateMessageList extends AsyncTask<Void, Void, Void> {
		 
		private ProgressDialog pDialog;


		String url = "";
		String region = "";
		String key = "";
		String fromdate = "";
		String todate = "";

		/**
		 * Body for the date-range mode: region, from date, to date and state office.
		 */
		List<NameValuePair> nameValuePairs1 = new ArrayList<NameValuePair>(4);
		/**
		 * Body for the region mode: region and state office.
		 */
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

		public populateMessageList(String region) {
			this.region = region;
			url = getString(R.string.offers_url) + "getoffersbystateoffice";

			// The region in the body is read again from DSEAddressDetails rather than taken from
			// the region argument.
			nameValuePairs.add(new BasicNameValuePair("region", DSEAddressDetails.getRegion()));
			nameValuePairs.add(new BasicNameValuePair("state_office", DSEAddressDetails.getState_office()));
			
			Log.d("State office", DSEAddressDetails.getState_office() + "Region" + region);

		}

		public populateMessageList(String region, String fromdate, String todate) {
			this.region = region;
			this.fromdate = fromdate;
			this.todate = todate;

			// Clears searchResults, so the comparison in onPostExecute starts empty for a
			// date-range run.
			searchResults.clear();
			url = getString(R.string.offers_url) + "getoffersbydate";

			nameValuePairs1.add(new BasicNameValuePair("region", region));
			nameValuePairs1.add(new BasicNameValuePair("fromdate", fromdate));
			nameValuePairs1.add(new BasicNameValuePair("todate", todate));
			nameValuePairs1
					.add(new BasicNameValuePair("state_office", DSEAddressDetails.getState_office()));
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			offerList.clear();

		}

		@Override
		protected Void doInBackground(Void... arg0) 
		{
			ServiceHandler sh = new ServiceHandler();
			String jsonStr;

			// Making a request to url and getting response
			if (!fromdate.equals("")) {
				// fromdate is non-empty only when the three-argument constructor was used, so this
				// branch sends the four-pair date body.
				jsonStr = sh.makeServiceCall(url, ServiceHandler.POST,  nameValuePairs1);
			} else {
				
				jsonStr = sh.makeServiceCall(url, ServiceHandler.POST,  nameValuePairs);	
				
				Log.d("nameValuePairs", "" + nameValuePairs.get(0));
			}
			
			Log.d("Response: ", "> " + jsonStr);			

			if (jsonStr != null) {
				try 
				{
					// The reply must be a top-level JSON array. getString throws if any of the
					// seven keys is missing, which ends the loop while keeping the offers added
					// before it.
					JSONArray offers = new JSONArray(jsonStr);
					
					String offer_id, date, details, name, campaignDate, readytopublich, readFlag;
					

					for (int i = 0; i < offers.length(); i++) 
					{
						JSONObject c = offers.getJSONObject(i);
					
						offer_id = c.getString("id");
						date = c.getString("offer_date");
						details = c.getString("offer_details");
						name = c.getString("offer_name");
						campaignDate = c.getString("campaign_date");
						readytopublich = c.getString("ready_to_publish");
						readFlag = c.getString("read_flag");
						
						Log.d("date", date);
						Log.d("details", details);

						
						
						// Map keys match the JSON names, so the maps can be compared with each
						// other by content.
						HashMap<String, String> offer = new HashMap<String, String>();
						
						offer.put("id", offer_id);
						offer.put("offer_date", date);
						offer.put("offer_details", details);
						offer.put("offer_name", name);
						offer.put("campaign_date", campaignDate);
						offer.put("ready_to_publish", readytopublich);
						offer.put("read_flag", readFlag);
						
						offerList.add(offer);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} 
			else 
			{
				Log.e("ServiceHandler", "Couldn't get any data from the url");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (pDialog != null && pDialog.isShowing())
				pDialog.dismiss();

			// An empty or failed reply leaves offerList empty and only shows a centred toast.
			if (offerList.size() <= 0) 
			{
				Toast toast = Toast.makeText(getApplicationContext(), "Offers not available", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} 
			else 
			{

				// When searchResults is non-empty and smaller than offerList, each Yes offer not
				// yet in searchResults is added. Earlier notifications are cleared and a new one
				// is posted with the offer's index as its id. HashMap equality compares contents,
				// so an offer seen before still matches although its map is rebuilt each run. For
				// example, with 2 stored and 3 fetched, where the third is a new Yes offer, it is
				// added and notify(2, ...) is called.
				if (searchResults.size() > 0 && searchResults.size() < offerList.size()) {
					
					
					
					for (int i = 0; i < offerList.size(); i++) 
					{
						for (int j = 0; j < searchResults.size(); j++) 
						{
							
							if (offerList.get(i).get("ready_to_publish").equalsIgnoreCase("Yes"))
							{
								if (!searchResults.contains(offerList.get(i))) 
								{
									searchResults.add(offerList.get(i));
									
									mNotificationManager.cancelAll();
									mNotificationManager.notify(i, mBuilder.build());
									
									
									 
								}
								
							}
							
						}
					}

				} else if (searchResults.size() != offerList.size()) {
					// Reached when searchResults is empty or larger than offerList. Every Yes
					// offer is appended without posting a notification, and equal sizes skip both
					// branches.
					for (int i = 0; i < offerList.size(); i++) {

						if (offerList.get(i).get("ready_to_publish").equalsIgnoreCase("Yes"))
							searchResults.add(offerList.get(i));

					}
				}
			}

		}
	}

}
