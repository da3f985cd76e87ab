/*
 * Runs as an AsyncTask. The constructor puts a prompt entry at the head of makeList, and
 * onPreExecute builds a fixed request and shows a cancelable progress dialog. doInBackground posts
 * the request, turns each S_PROD_LN record into an ExchangeData, and collects every make's name
 * into names. onPostExecute adds those names to VEHICLE_MAKE_NAME on the UI thread and then
 * notifies the adapter.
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
 * Fetches vehicle makes into makeList as ExchangeData. It copies their names in the same order into
 * VEHICLE_MAKE_NAME, so one index refers to the same make in both lists.
 */
public class GetVehicleIDFromVehicleMob extends AsyncTask<Void, Void, Void>{
	
	ProgressDialog mProgressDialog;
	
	Context context;
	ArrayAdapter<String> adapterMake;
	
	ArrayList<String> VEHICLE_MAKE_NAME;	
	// Filled in the background and handed to VEHICLE_MAKE_NAME in onPostExecute, on the UI thread
	ArrayList<String> names = new ArrayList<String>();
	ArrayList<ExchangeData> makeList;	
	String samlartifact;
	String _url;
	String req;
	/**
	 * Shown only when no make was added. An err element in the reply replaces it, and a parse
	 * failure leaves it unchanged.
	 */
	String message= "Unable to fetch data. Please try again.";
	
	
	public GetVehicleIDFromVehicleMob(
			Context context,
			ArrayAdapter<String> adapterMake,
			ArrayList<String> VEHICLE_MAKE_NAME,			
			ArrayList<ExchangeData> makeList) {
		super();
		this.context = context;
		this.adapterMake = adapterMake;	
		
		this.VEHICLE_MAKE_NAME = VEHICLE_MAKE_NAME;
		this.makeList = makeList;
		samlartifact = "";
		
		// The prompt has an empty id and is added at construction, before any fetched make, so it
		// sits at makeList index 0 when makeList starts out empty.
		ExchangeData ed = new ExchangeData();
		ed.VEHICLE_MAKE_ID ="";
		ed.VEHICLE_MAKE_NAME ="Select Vehicle Make";
		makeList.add(ed);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);		
		
		VEHICLE_MAKE_NAME.addAll(names);
		adapterMake.notifyDataSetChanged();
		
		
		mProgressDialog.dismiss();
		// Only the prompt means no make arrived: the server's error or the default message is shown.
		if (VEHICLE_MAKE_NAME.size() < 2)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The request sends an empty VEHICLE_MAKE element, so the reply alone decides which makes
		// are listed.
		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> "+
				"<SOAP:Body> "+
					"<GetVehicleIDFromVehicleMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"> "+
						"<VEHICLE_MAKE></VEHICLE_MAKE> "+
					"</GetVehicleIDFromVehicleMob> "+
				"</SOAP:Body> "+
			"</SOAP:Envelope>";		
		
		mProgressDialog = ProgressDialog.show(context, context.getResources()
				.getString(R.string.app_name),
				"Please wait while we fetch data.", true, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle(context.getResources().getString(R.string.app_name));
						builder.setMessage(
								"Do you want to stop the process ?")
								.setPositiveButton("Yes",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												// Cancelling makes AsyncTask skip onPostExecute, so
												// no names reach VEHICLE_MAKE_NAME. Unlike the
												// activities fetch, this does not close the screen.
												cancel(true);
												mProgressDialog.dismiss();
											}
										})

								.setNegativeButton("No",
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
		
		Log.d("GetVehicleIDFromVehicleMob >> request ",req);
		
		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		String xml = sc.getResponce();
		
		Log.d("GetVehicleIDFromVehicleMob >> response ",xml);
		
		try {
			// getting tag name from response XML
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser xmlParser = xmlPullParserFactory.newPullParser();
			xmlParser.setInput(new StringReader(xml));
			int eventType = xmlParser.getEventType();
			String tagName;			
			// Null outside an S_PROD_LN record, so a make field tag found outside one throws into
			// the catch.
			ExchangeData ed = null;			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = xmlParser.getName();
					Log.v("START_TAG", tagName);
					if (tagName.equalsIgnoreCase("S_PROD_LN")) {
						ed = new ExchangeData();
					} else if(tagName.equalsIgnoreCase("VEHICLE_MAKE_ID")) {
						ed.VEHICLE_MAKE_ID = xmlParser.nextText();
					} else if(tagName.equalsIgnoreCase("VEHICLE_MAKE_NAME")) {
						ed.VEHICLE_MAKE_NAME = xmlParser.nextText();
					} else if(tagName.equalsIgnoreCase("err")) {
						message = xmlParser.nextText();
					}
					break;
					
				case XmlPullParser.END_TAG:
					tagName = xmlParser.getName();					
					if(tagName.equalsIgnoreCase("S_PROD_LN")) {						
						// A make joins makeList only when its record closes; a record cut off by a
						// failure is left out.
						makeList.add(ed);						
						ed =null;
					}
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
			// message is not reset here, so an err text read before the failure is kept, and makes
			// parsed so far stay in makeList.
			Log.v(getClass().getSimpleName(), e.toString());
		}		
		
		// Runs after the try, so even after a failure every makeList entry, the prompt first, gets
		// its name at the same index in names.
		for(int i=0; i<makeList.size(); i++){
			names.add(makeList.get(i).VEHICLE_MAKE_NAME);
		}
		
		
		return null;
	}

}
