/*
 * Fetches a list of names over SOAP and appends them to a list that the caller owns and that backs
 * an ArrayAdapter. The constructor clears the list and puts a placeholder at index 0 straight
 * away. The request is built and a progress dialog shown before the background work, the
 * background work collects the text of each NAME element, and the results are appended and the
 * adapter notified afterwards. The public constructor fixes the request name and field, while the
 * protected one lets another list reuse the same flow.
 */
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

/* Fetch Lost To Brand Details */
public class PopulateLostToBrand extends AsyncTask<Void, Void, Void> {
	Context context;
	String samlartifact;
	String req,BU,operation,field;
	/**
	 * This default is replaced by the text of an err element or by the parse-failure message. It
	 * is shown only when no name arrives.
	 */
	String message = "Unable to fetch data. Please try again.";
	String _url;
	ProgressDialog mProgressDialog;
	ArrayList<String> brandList;
	// Filled in the background and handed to brandList in onPostExecute, on the UI thread
	ArrayList<String> names = new ArrayList<String>();
	ArrayAdapter<String> adapter;
	
	public PopulateLostToBrand(Context context,String BU, ArrayList<String> brandList, ArrayAdapter<String> adapter) {
		// The public constructor fixes the request element to "PopulateLostToBrand" and puts BU
		// inside a "SUB_TYPE" element.
		this(context, "PopulateLostToBrand", "SUB_TYPE", BU, "Select Lost To Brand", brandList, adapter);
	}

	/* The same fetch for another list: operation names the request, field carries BU. */
	protected PopulateLostToBrand(Context context, String operation, String field, String BU, String placeholder,
			ArrayList<String> brandList, ArrayAdapter<String> adapter) {
		this.context = context;
		this.operation = operation;
		this.field = field;
		this.BU=BU;
		this.brandList = brandList;
		// The list is cleared on the caller's thread when the task is constructed, so the adapter
		// shows only the placeholder until the fetch finishes.
		this.brandList.clear();
		this.brandList.add(placeholder);
		this.adapter = adapter;
		samlartifact = "";
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// Names go after the placeholder in document order. For example, three names give a size
		// of 4 and no toast, while zero names leave a size of 1 and the toast appears.
		brandList.addAll(names);
		adapter.notifyDataSetChanged();
		mProgressDialog.dismiss();
		// Only the placeholder means no name arrived: the server's error or the message is shown.
		if (brandList.size() < 2)
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> "
						+"<SOAP:Body> "
						+"<"+operation+" xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"> "
						+"<"+field+">"+TextUtils.htmlEncode(String.valueOf(BU))+"</"+field+"> "
							+"</"+operation+"> "
						+"</SOAP:Body> "
				+"</SOAP:Envelope>";

		// Because cancelable is true, the back key calls onCancel, which asks for confirmation.
		// Yes cancels the task and finishes the screen, which requires the context to be an
		// Activity. No shows the progress dialog again.
		mProgressDialog = ProgressDialog.show(context, context
				.getResources().getString(R.string.app_name),
				"Please wait while we fetch data.", true, true,
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						 builder.setTitle(context.getResources().getString(R.string.app_name));
						builder.setMessage("Do you want to stop the process ?")
					    		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					               public void onClick(DialogInterface dialog, int id) {
					            	  dialog.cancel();
					  				  cancel(true);
					  				  ((Activity)context).finish();
					                  mProgressDialog.dismiss();
					               }
					           })
					         .setNegativeButton("No", new DialogInterface.OnClickListener() {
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
		samlartifact = Login.getSamlArt();

		_url = context.getResources().getString(R.string.URL) + samlartifact;
		Log.d(operation + " >> request ", req);

		soapConnection sc = new soapConnection(_url, req.getBytes(),
				context);

		String xml = sc.getResponce();
		Log.d(operation + " >> response ", xml);

		// Process XML Response
		// Parsing Logic is located here

		XmlPullParserFactory factory;
		try {
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();
			xmlParser.setInput(new StringReader(xml));
			int eventType = xmlParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {

				case XmlPullParser.START_TAG:
					String tagName = xmlParser.getName();

					if (tagName.equalsIgnoreCase("NAME")) {
						// Each NAME element adds one entry, and duplicates are kept.
						names.add(xmlParser.nextText());
						break;
					}

					if (tagName.equalsIgnoreCase("err")) {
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
			// Names parsed before the failure are still added in onPostExecute. The toast appears
			// only if none were read.
			message = "An error occured while trying to fetch reason of lost.";

		}

		return null;
	}

}
