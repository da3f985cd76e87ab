package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches the model names for the vehicle id in makeId and appends them to modelList, then refreshes
 * the adapter on the UI thread.
 */
public class GetVehicleModelsFromVehicleID_Mob extends AsyncTask<Void, Void, Void>{
	
	ProgressDialog mProgressDialog;
	
	Context context;
	ArrayAdapter<String> adapterModel;
	
	ArrayList<String> modelList;
	// Filled in the background and handed to modelList in onPostExecute, on the UI thread
	ArrayList<String> models = new ArrayList<String>();
	String makeId = "";
	String samlartifact;
	String _url;
	String req;
	String resp;
	String message= "Unable to fetch data. Please try again.";
	
	
	public GetVehicleModelsFromVehicleID_Mob(
			Context context,
			ArrayList<String> modelList,
			ArrayAdapter<String> adapterModel, String makeId) {
		super();
		this.context = context;
		this.adapterModel = adapterModel;							
		this.modelList = modelList;
		this.makeId = makeId;
		samlartifact = "";
		
		// The prompt is added before the fetch, so index 0 is always "Select Vehicle Model" and
		// the server's models follow.
		modelList.add("Select Vehicle Model");
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);		
		
		modelList.addAll(models);
		adapterModel.notifyDataSetChanged();
		
		
		mProgressDialog.dismiss();
		// Only the prompt means no model arrived: the server's error or the default message is shown.
		if (modelList.size() < 2)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// the vehicle id is escaped so it cannot alter the XML request
		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
				"<SOAP:Body>"+
					"<GetVehicleModelsFromVehicleID_Mob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"+
						"<VEHICLE_ID>"+TextUtils.htmlEncode(String.valueOf(makeId))+"</VEHICLE_ID>"+
					"</GetVehicleModelsFromVehicleID_Mob>"+
				"</SOAP:Body>"+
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
												// Cancelling also closes the hosting activity;
												// onPostExecute will not run, so the dialog is
												// dismissed here.
												cancel(true);
												((Activity) context).finish();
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
							
		Log.d("GetVehicleModelsFromVehicleID_Mob >> request ",req);
				
		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		String xml = sc.getResponce();
		// Keeps the raw reply text on the task after parsing.
		resp  = xml;
		Log.d("GetVehicleModelsFromVehicleID_Mob >> response ",resp);
		
		try {
			// getting tag name from response XML
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser xmlParser = xmlPullParserFactory.newPullParser();
			xmlParser.setInput(new StringReader(xml));
			int eventType = xmlParser.getEventType();
			String tagName;			
			String model = null;			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = xmlParser.getName();
					Log.v("START_TAG", tagName);
					// Resetting model to "" at each S_PROD_LN means a record with no VEHICLE_MODEL
					// still adds an empty entry.
					if (tagName.equalsIgnoreCase("S_PROD_LN")) {
						model = "";
					} else if(tagName.equalsIgnoreCase("VEHICLE_MODEL")) {
						model = xmlParser.nextText();
					} else if(tagName.equalsIgnoreCase("err")) {
						message = xmlParser.nextText();
					}
					break;
					
				case XmlPullParser.END_TAG:
					tagName = xmlParser.getName();					
					Log.i("END_TAG", tagName);
					// One entry is added per S_PROD_LN end tag, in the order the server returns
					// them.
					if(tagName.equalsIgnoreCase("S_PROD_LN")) {						
						models.add(model);
						Log.v("SIZE", String.valueOf(models.size()));						
						model =null;
					}
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
			// A parse failure is logged, and models added before it remain in the list.
			Log.v(getClass().getSimpleName(), e.toString());
		}
			
		return null;
	}

}
