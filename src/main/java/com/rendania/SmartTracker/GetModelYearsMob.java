/*
 * Requests the list of model years by a SOAP call and appends them, after a prompt entry, to the
 * caller's yearList. doInBackground posts the fixed request with the session artifact and collects
 * one year per S_LST_OF_VAL record into the private years list. onPostExecute copies those years
 * into yearList on the UI thread, refreshes adapterYear, closes the progress dialog and reports
 * when nothing arrived.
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

/**
 * Loads model years into yearList and refreshes adapterYear once the task ends.
 */
public class GetModelYearsMob extends AsyncTask<Void, Void, Void> {

	Context context;
	ArrayAdapter<String> adapterYear;
	ProgressDialog mProgressDialog;
	String _url, req;
	ArrayList<String> yearList;
	// Filled in the background and handed to yearList in onPostExecute, on the UI thread
	ArrayList<String> years = new ArrayList<String>();
	String message = "Unable to fetch data. Please try again.", samlartifact;

	public GetModelYearsMob(Context context, ArrayList<String> yearList,
			ArrayAdapter<String> adapterYear) {
		this.context = context;
		this.adapterYear = adapterYear;
		this.yearList = yearList;
		samlartifact = "";
		
		// The prompt takes index 0, so real years start at index 1.
		yearList.add("Select Model Year");

	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		yearList.addAll(years);
		adapterYear.notifyDataSetChanged();

		mProgressDialog.dismiss();
		// Only the prompt means no year arrived: the server's error or the default message is shown.
		if (yearList.size() < 2)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP:Body> <GetModelYearsMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\" /> </SOAP:Body> </SOAP:Envelope>";
		// Unlike the mileage task, this dialog is cancelable, so the back key triggers the
		// confirmation below. After cancel(true), AsyncTask runs onCancelled instead of
		// onPostExecute, so no years are added and no toast appears.
		mProgressDialog = ProgressDialog.show(context,
				context.getResources().getString(R.string.app_name),
				"Please wait while we fetch data.", true, true,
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

		// The artifact must already be stored by login when the task runs.
		samlartifact = Login.getSamlArt();
		_url = context.getResources().getString(R.string.URL)
				+ samlartifact;

		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		String xml = sc.getResponce();
		Log.d("GetModelYearsMob >> request ", req);
		Log.d("GetModelYearsMob >> response ", xml);
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();
			xmlParser.setInput(new StringReader(xml));
			int eventType = xmlParser.getEventType();

			// year holds the model year of the current S_LST_OF_VAL record and is null between records.
			String year = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:

					String tag = xmlParser.getName();
					Log.v("START_TAG", tag);

					if (tag.equalsIgnoreCase("S_LST_OF_VAL")) {
						// Opening a record resets year to an empty string, so a record without
						// MODEL_YEAR adds "" to years.
						year = "";
					}

					else if (tag.equalsIgnoreCase("MODEL_YEAR")) {
						year = xmlParser.nextText();
						Log.v("MODEL_YEAR", year);
					}

					else if (tag.equalsIgnoreCase("err")) {
						message = xmlParser.nextText();
					}

					break;

				case XmlPullParser.END_TAG:

					String tag_end = xmlParser.getName();
					Log.i("END_TAG", tag_end);

					if (tag_end.equalsIgnoreCase("S_LST_OF_VAL")) {
						// One entry is added per closed record. A MODEL_YEAR outside a record is
						// overwritten when the next record opens.
						years.add(year);
						Log.v("SIZE", String.valueOf(years.size()));
						year = null;
					}
					break;
				}
				eventType = xmlParser.next();
			}

		} catch (Exception e) {
			// Errors are logged and message is left unchanged. Years added before the failure stay in
			// the list.
			Log.v(getClass().getSimpleName(), e.toString());
		}

		return null;
	}
}
