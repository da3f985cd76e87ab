package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches activity names, statuses and modes of contact over SOAP, appends them to the caller's
 * lists, and then fills the form from the first matching activity in _accList.
 */
public class bpmPopulateallActivityValues extends AsyncTask<Void, Void, Void>
{
	Context context;
	String req;
	/**
	 * This is the default text; the response element clears it, and a parse failure or an err
	 * element replaces it. onPostExecute shows it unless it is empty.
	 */
	String message = "Unable to fetch data. Please try again.";
	String MOBILE_NUMBER;
	ArrayList<String> statusList;
	ArrayList<String> modeList;
	ArrayList<String> activityNameList;
	ArrayAdapter<String> activityAdapter;
	ArrayAdapter<String> modeAdapter;
	ArrayAdapter<String> statusAdapter;
	// Values read off the UI thread, added to the adapters' lists in onPostExecute.
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<String> statuses = new ArrayList<String>();
	ArrayList<String> modes = new ArrayList<String>();
	
	ContactDetails cd = null;
	DSEDetails dse = null;
	ArrayList<AddContactAndCreateOptyData> _accList = null;
	SelectContactData sd = null;
	ActivityListData ad = null;
	DetailsClass dc = null;
	LOBPPLdetails lobPPLDetails = null;
	
	RadioButton testDrive;
	RadioButton followUp;
	TextView date;
	TextView time;
	TextView remarks;
	Spinner mode;
	Spinner status;
	Spinner activity;
	
	String _url;
	String samlartifact;
	
	ProgressDialog mProgressDialog;

	GoogleAnalytics myInstance;
	Tracker myDefault;

	public bpmPopulateallActivityValues(Context context,
			RadioButton testDrive,
			RadioButton followUp,
			TextView date,
			TextView time,
			TextView remarks,
			Spinner mode,
			Spinner status,
			Spinner activity,
			String MOBILE_NUMBER,
			ContactDetails cd,
			DSEDetails dse,
			ArrayList<AddContactAndCreateOptyData> _accList,
			SelectContactData sd,
			ActivityListData ad,
			DetailsClass dc,
			LOBPPLdetails lobPPLDetails,
			ArrayList<String> activityNameList,
			ArrayList<String> statusList,
			ArrayList<String> modeList,
			ArrayAdapter<String> activityAdapter,
			ArrayAdapter<String> statusAdapter,
			ArrayAdapter<String> modeAdapter) 
	{
		this.context = context;
		this.testDrive = testDrive;
		this.followUp = followUp;
		this.date = date;
		this.time = time;
		this.remarks = remarks;
		this.mode = mode;
		this.status = status;
		this.activity = activity;
		this.MOBILE_NUMBER = MOBILE_NUMBER;
		this.cd = cd;
		this.dse = dse;
		this._accList = _accList;
		this.sd = sd;
		this.ad = ad;
		this.dc = dc;
		this.lobPPLDetails = lobPPLDetails;
		this.statusList = statusList;
		// The prompt goes in at index 0 before any server value, so spinner position 0 is the
		// prompt and server entries start at 1. statusList and modeList must be non-null.
		statusList.add("STATUS");
		this.modeList = modeList;
		modeList.add("MODE OF CONTACT");
		
		this.activityNameList = activityNameList;
		// activityNameList may be null; ACTIVITY_NAME elements in the response are then skipped.
		if (activityNameList != null) {
			this.activityNameList.add("ACTIVITY NAME");
		}
		this.activity = activity;
		
		this.activityAdapter = activityAdapter;
		this.modeAdapter = modeAdapter;
		this.statusAdapter = statusAdapter;
		
		samlartifact = "";
	}
	
	protected void onPostExecute(Void v) 
	{
		super.onPostExecute(v);
		mProgressDialog.dismiss();
		if (activityNameList != null) {
			activityNameList.addAll(names);
		}
		statusList.addAll(statuses);
		modeList.addAll(modes);
		if (!message.equalsIgnoreCase("")) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}

		// Only the activity adapter may be null; modeAdapter and statusAdapter are dereferenced
		// unconditionally.
		if (activityAdapter != null) {
			activityAdapter.notifyDataSetChanged();
		}
		modeAdapter.notifyDataSetChanged();
		statusAdapter.notifyDataSetChanged();

		// Auto Populate the values of the fields from the list retrieved from server
		if (_accList != null && _accList.size() > 0)
		{
			AddContactAndCreateOptyData data = null;
			// If auto populate is for test drive activity then this will be executed
			if (testDrive != null && testDrive.isChecked())
			{
				// Search in the returned list of activities for the first test drive activity
				for (int k = 0; k < _accList.size(); k++) {
					// The first entry whose ACTIVITY_STATUS equals "Test Drive", ignoring case, is
					// used. Every entry checked must have a non-null ACTIVITY_STATUS.
					if (_accList.get(k).ACTIVITY_STATUS.equalsIgnoreCase(
							"Test Drive")) 
					{
						data = _accList.get(k);
						break;
					}
				}

				if (data != null) 
				{
					// Splitting the datetime value sent from server to populate the date and time fields
					String[] dt = data.PLANNED_START_DATE.split("T");
					// For "<date>T<time>", dt[0] is the date part and dt[1] the time part. A value
					// without "T" gives a one-element array, and dt[1] then throws.
					date.setText(dt[0]);
					time.setText(dt[1]);

					// Looping through the list of modes of contact to match param value
					for (int j = 0; j < modeList.size(); j++) 
					{
						// The list still holds the prompt at index 0. When no entry matches, the
						// spinner keeps its current selection.
						if (modeList.get(j).equalsIgnoreCase(
								data.ACTIVITY_TYPE))
						{
							mode.setSelection(j, true);
							break;
						}
					}

					// Looping through the list of status to match param value
					for (int i = 0; i < statusList.size(); i++) {
						// ACTIVITY_STATUS is "Test Drive" here, so this selects the status entry
						// spelled that way, if the server sent one.
						if (statusList.get(i).equalsIgnoreCase(
								data.ACTIVITY_STATUS)) 
						{
							status.setSelection(i, true);
							break;
						}
					}
				}
			}
			// If auto populate is for follow up activity then this will be executed
			else if (followUp != null && followUp.isChecked()) 
			{
				// Search in the returned list of activities for the first follow up activity
				for (int i = 0; i < _accList.size(); i++) {
					if (_accList.get(i).ACTIVITY_STATUS
							.equalsIgnoreCase("Follow-Up")) {
						data = _accList.get(i);
						break;
					}
				}

				if (data != null) 
				{
					// Splitting the datetime value sent from server to populate the date and time fields
					String[] dt = data.PLANNED_START_DATE.split("T");
					date.setText(dt[0]);
					time.setText(dt[1]);

					// Looping through the list of modes of contact to match param value
					for (int j = 0; j < modeList.size(); j++) 
					{
						if (modeList.get(j).equalsIgnoreCase(
								data.ACTIVITY_TYPE))
						{
							mode.setSelection(j, true);
							break;
						}
					}

					// Looping through the list of status to match param value
					for (int i = 0; i < statusList.size(); i++) {
						if (statusList.get(i).equalsIgnoreCase(
								data.ACTIVITY_STATUS))
						{
							status.setSelection(i, true);
							break;
						}
					}
				}
			}
		}
	}

	protected void onPreExecute()
	{
		super.onPreExecute();
		
		// Get the GoogleAnalytics and Tracker instances
		myInstance = GoogleAnalytics.getInstance(context);
		myDefault = myInstance.getDefaultTracker();
		
		// This request carries no parameters.
		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> "+
				"<SOAP:Body> "+
				"<bpmPopulateallActivityValues xmlns=\"http://schemas.cordys.com/default\" /> "+
				"</SOAP:Body>"+
				" </SOAP:Envelope>";

		mProgressDialog = ProgressDialog.show(context,
				context.getResources().getString(R.string.app_name),
				"Please wait while we fetch data.", true, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) 
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setTitle(context.getResources().getString(
								R.string.app_name));
						builder.setMessage("Do you want to stop the process ?")
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) 
											{
												dialog.cancel();
												// After cancel(true), onPostExecute does not run, so
												// the progress dialog has to be dismissed here.
												bpmPopulateallActivityValues.this.cancel(true);
												((Activity)  context).finish();
												mProgressDialog.dismiss();
											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												// Choosing "No" shows the same progress dialog again
												// while the task keeps running.
												mProgressDialog.show();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
	}

	protected Void doInBackground(Void... params) 
	{
		// Fetch saml artifact
		samlartifact =Login.getSamlArt();
		// The artifact is read fresh on every run and appended directly to the service URL.
		_url = context.getResources().getString(R.string.URL) + samlartifact;
		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		String xml = sc.getResponce();
		
		// Log request and response as debug messages
		Log.d("bpmPopulateallActivityValues >> request ", req);
		Log.d("bpmPopulateallActivityValues >> response ", xml);
		
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();
			xmlParser.setInput(new StringReader(xml));

			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) 
				{
				// Only start tags are acted on. nextText() consumes the element's text and stops
				// on its end tag, so next() continues after the element.
				case XmlPullParser.START_TAG:
				
					String tagName = xmlParser.getName();
						
					// extracting the values of the tags as per the list of strings for Sales BPM server request
					if (tagName.equalsIgnoreCase("bpmPopulateallActivityValuesResponse"))
					{
						message = "";
					}
					else if (tagName.equalsIgnoreCase("ACTIVITY_NAME")) 
					{
						if (activityNameList != null) 
						{
							// This local shadows the activity spinner field, as status and mode do
							// below.
							String activity = xmlParser.nextText();
							names.add(activity);
							// The success event fires once per ACTIVITY_NAME element, not once per
							// request.
							myDefault.sendEvent("thread_action",
									"thread_true",
									"bpmPopulateallActivityValues", null);
						}
					} else if (tagName.equalsIgnoreCase("STATUS")) 
					{
						String status = xmlParser.nextText();
						statuses.add(status);
					} 
					else if (tagName.equalsIgnoreCase("NAME")) 
					{
						String mode = xmlParser.nextText();
						modes.add(mode);
					}
					else if (tagName.equalsIgnoreCase("err")) 
					{
						// Parsing continues after an err element, so values that come after it are
						// still added.
						message = xmlParser.nextText();
						myDefault.sendEvent("thread_action",
								"thread_false", "bpmPopulateallActivityValues", null);
					}
					break;
				default:
					break;
				}
				eventType = xmlParser.next();
			}
		}
		catch (Exception e) 
		{
			// Any exception ends parsing, and the lists keep the entries read before it.
			message = "An error occured while trying to fetch data. Please try again.";
			myDefault.sendEvent("thread_action", "thread_false",
					"bpmPopulateallActivityValues", null);
		}
		return null;
	}
}
