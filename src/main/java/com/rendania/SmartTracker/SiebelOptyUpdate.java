/*
 * Runs one or two SOAP requests off the UI thread and reports the outcome. onPreExecute shows a
 * progress dialog. doInBackground posts req to the URL resource plus Login's current SAML
 * artifact, scans the XML reply for Id or err elements to set message and flag, and then does the
 * same for secondReq. onPostExecute shows message as a toast and, when flag is set, finishes the
 * calling activity and starts intent. The fields message and flag carry the result from the
 * background step to the result step.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SiebelOptyUpdate extends AsyncTask<Void, Void, Void>{
	ProgressDialog mProgressDialog;
	Context context;
	String req;
	String secondReq;
	Intent intent;
	/**
	 * Default text, kept only if the reply has neither an Id nor an err element and parsing raises
	 * no exception.
	 */
	String message="Unable to fetch data. Please try again.";
	/**
	 * Becomes true only when an Id element is found. onPostExecute uses it to decide whether to
	 * move on to intent.
	 */
	boolean flag=false;
	String samlartifact="";
	String _url;
	GoogleAnalytics myInstance;
	Tracker myDefault;

	/**
	 * secondReq is sent only if req succeeds. context must be an Activity, because onPostExecute casts
	 * it.
	 */
	public SiebelOptyUpdate(Context context, String req, String secondReq, Intent intent) {
		super();
		this.context = context;
		this.req = req;
		this.secondReq=secondReq;
		this.intent = intent;
		this.samlartifact = "";
		myInstance = GoogleAnalytics.getInstance(context);
		myDefault = myInstance.getDefaultTracker();
	}
	
	public SiebelOptyUpdate(Context context , String req, Intent intent) {
		super();
		this.context = context;
		this.req = req;
		this.intent = intent;
		// Null here makes doInBackground skip the second request.
		secondReq= null;
		samlartifact = "";
		myInstance = GoogleAnalytics.getInstance(context);
		myDefault = myInstance.getDefaultTracker();

	}



	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// mProgressDialog was created in onPreExecute, which runs on the UI thread before this
		// method.
		mProgressDialog.dismiss();
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		// On success the current activity finishes before intent starts, so back navigation does
		// not return to it. The analytics event label records which branch ran.
		if (flag) {
			((Activity)context).finish();
			context.startActivity(intent);
			myDefault.sendEvent(Login.LOGIN_ID, "thread_true", "Qualify_GreenForm", null);

		}
		else {
			myDefault.sendEvent(Login.LOGIN_ID, "thread_false", "Qualify_GreenForm", null);
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = ProgressDialog.show(context,
				context.getResources().getString(R.string.app_name), "Please wait while we qualify opportunity.",
				true, false,
				new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Yes cancels the AsyncTask with interruption, so the framework will not call
				// onPostExecute for this run. No shows the progress dialog again.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to stop the process ?")
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						cancel(true);
						mProgressDialog.dismiss();


					}
				}).setNegativeButton("No",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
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

		// The artifact is read when the task runs, so the URL uses whatever session Login holds at
		// that moment.
		samlartifact = Login.getSamlArt();
		_url = context.getResources().getString(R.string.URL) + samlartifact;
		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		String xml = sc.getResponce();
		Log.d("Exchange response", xml);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory
					.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();

			xmlParser.setInput(new StringReader(xml));
			int eventType;
			eventType = xmlParser.getEventType();

			// Every start tag is checked, and later matches overwrite earlier ones. For a reply
			// with an err element followed by an Id, message ends as the success text and flag is
			// true. Nothing in this loop clears flag once it is set.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					String tagName = xmlParser.getName();
					if (tagName.equalsIgnoreCase("Id")) {
						message = "Opportunity "
								+ xmlParser.nextText()+ " successfully qualified.";
						flag = true;
					} else if (tagName.equalsIgnoreCase("err")) {
						message = xmlParser.nextText();
					}
					break;
				default:
					break;
				}

				eventType = xmlParser.next();
			}
		} catch (Exception e) {
			// Any exception while parsing replaces message, but flag keeps whatever value it had
			// before the failure.
			message = "An error occured while trying to fetch reason of lost.";
		}
		// Second request only runs after the first one succeeded
		if(flag && secondReq != null)
		{		
			// Reset so the final flag reflects only the second reply. If that reply lacks an Id,
			// no navigation happens even though the first request succeeded.
			flag = false;
			soapConnection sc1 = new soapConnection(_url, secondReq.getBytes(), context);
			xml = sc1.getResponce();
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser = factory.newPullParser();

				xmlParser.setInput(new StringReader(xml));
				int eventType;
				eventType = xmlParser.getEventType();

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {

					case XmlPullParser.START_TAG:
						String tagName = xmlParser.getName();
						if (tagName.equalsIgnoreCase("Id")) {
							message = "Opportunity "
									+ xmlParser.nextText()+ " successfully qualified.";
							flag = true;
						} else if (tagName.equalsIgnoreCase("err")) {
							message = xmlParser.nextText();
						}
						break;
					default:
						break;
					}

					eventType = xmlParser.next();
				}
			} catch (Exception e) {
				message = "An error occured while trying to fetch reason of lost.";
			}

		}

		return null;
	}


}
