/*
 * Fetches the list of mileage ranges by a SOAP call and appends them, after a prompt entry, to the
 * caller's RangeList, then refreshes the adapter bound to that list. The constructor adds the
 * prompt, and onPreExecute builds the fixed request and shows a progress dialog. doInBackground
 * sends the request with the session artifact and adds the text of every RANGE element.
 * onPostExecute closes the dialog, notifies the adapter and shows a toast with message when no
 * range arrived.
 */
package com.rendania.SmartTracker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetMileageTypeMob  extends AsyncTask<Void, Void, Void> {

	ArrayList<String> RangeList;
	Context context;
	ProgressDialog mProgressDialog;
	String _url, req;
	/**
	 * Shown when no range arrives. It is replaced by a server err text or by the
	 * connection-failure text.
	 */
	String message = "Unable to fetch milage list.";
	String samlartifact;
	ArrayAdapter<String> adapter;

	public GetMileageTypeMob(Context context, ArrayList<String> RangeList, ArrayAdapter<String> adapter) {
		this.context = context;
		this.RangeList = RangeList;
		// The prompt sits at index 0, so a size below 2 in onPostExecute means no range was added.
		RangeList.add("Select Mileage (KM)");
		this.adapter = adapter;
		samlartifact = "";
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		mProgressDialog.dismiss();
		adapter.notifyDataSetChanged();
		
		if (RangeList.size() < 2)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP:Body> <GetMileageTypeMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\" /> </SOAP:Body> </SOAP:Envelope> ";
		// Indeterminate and not cancelable by the back key.
		mProgressDialog = ProgressDialog.show(context,
				context.getResources().getString(R.string.app_name),
				"Please wait while we fetch data.", true, false,
				new DialogInterface.OnCancelListener() {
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
													int id) {
												dialog.cancel();

												// Yes cancels the task and closes the dialog, but
												// leaves the current screen open.
												cancel(true);
												mProgressDialog.dismiss();

											}
										})
								.setNegativeButton("No",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int id) {
												dialog.cancel();
												// No shows the progress dialog again.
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

		// The artifact must already be stored by login, and it is appended to the base URL from
		// resources.
		samlartifact = Login.getSamlArt();
		_url = context.getResources().getString(R.string.URL)
				+ samlartifact;

		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		String xml = sc.getResponce();
		Log.d("GetMileageTypeMob >> request", req);
		Log.d("GetMileageTypeMob >> response", xml);
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();
			xmlParser.setInput(new StringReader(xml));
			int eventType = xmlParser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:

					String tag = xmlParser.getName();

						// Every RANGE tag, at any depth and in any letter case, adds one entry in
						// document order, and duplicates are kept.
						if (tag.equalsIgnoreCase("RANGE")) 
						{
							RangeList.add(xmlParser.nextText());
						} 
						else if (tag.equalsIgnoreCase("err")) {
							message = xmlParser.nextText();
						}
					break;
				}
				eventType = xmlParser.next();
			}

		} catch (Exception e) {
			// Any parse or connection exception replaces message, so the toast reports a
			// connection problem. Ranges added before the failure stay in the list.
			message = "An error occured while trying to connect to the server.";
		}

		return null;
	}
}
