/*
 * Sends a SOAP request carrying a contact ID and an opportunity ID, then copies the fields in the
 * reply into the GreenFormData object passed to the constructor. onPreExecute builds the request
 * body and shows a progress dialog on the UI thread. doInBackground appends the session artifact
 * from Login to the service URL, posts the request and walks the reply with a pull parser.
 * onPostExecute only dismisses the dialog, so the caller reads gfd after the task ends. Any field
 * missing from the reply keeps the value gfd already held, and an err element's text goes into
 * message, which this class does not display.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class GetFieldsAlreadyPopulatedForGFConvMob extends AsyncTask<Void, Void, Void>{
	
	Context context;
	ProgressDialog mProgressDialog;
	String _url, req, inputOptyID, inputContactID, samlartifact;
	String message = "Unable to fetch data. Please try again.";
	/**
	 * Owned by the caller and written on the background thread as matching tags are parsed.
	 */
	GreenFormData gfd;

	public GetFieldsAlreadyPopulatedForGFConvMob(Context context, String contact_id, String inputOptyID, GreenFormData gfd) {
		this.context = context;
		this.inputOptyID = inputOptyID;
		this.inputContactID = contact_id;
		this.gfd = gfd;
		samlartifact = "";
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		mProgressDialog.dismiss();
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The two IDs are placed as given between the CONTACT_ID and OPTY_ID tags, so a null ID
		// becomes the text "null".
		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> <SOAP:Body> <GetFieldsAlreadyPopulatedForGFConvMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"> <CONTACT_ID>" + inputContactID + "</CONTACT_ID> <OPTY_ID>" + inputOptyID + "</OPTY_ID> </GetFieldsAlreadyPopulatedForGFConvMob> </SOAP:Body> </SOAP:Envelope>";
		
		// The dialog is indeterminate, and with cancelable set to false the back key does not
		// dismiss it.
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

												// Yes cancels the task, finishes the hosting screen
												// and closes the progress dialog. The cast means
												// context must be an Activity for this path.
												cancel(true);
												((Activity) context).finish();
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

		// The artifact is read when the task runs, so login must have stored it before execute is
		// called. It is appended directly to the base URL from resources.
		samlartifact = Login.getSamlArt();
		_url = context.getResources().getString(R.string.URL)
				+ samlartifact;

		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		String xml = sc.getResponce();
		Log.d("GetFieldsAlreadyPopulatedForGFConvMob >> request ", req);
		Log.d("GetFieldsAlreadyPopulatedForGFConvMob >> response ", xml);
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();
			xmlParser.setInput(new StringReader(xml));
			int eventType = xmlParser.getEventType();

			// Only START_TAG events are handled. nextText reads a known tag's text and moves the
			// parser to its end tag, and next() continues from there. Tags match
			// case-insensitively at any depth, so a repeated tag overwrites the earlier value.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:

					String tag = xmlParser.getName();

						if (tag.equalsIgnoreCase("CUSTOMER_TYPE")) 
						{
							gfd.CUSTOMER_TYPE = xmlParser.nextText();						
						}
						else if (tag.equalsIgnoreCase("CUSTOMER_CATEGORY")) 
						{
							gfd.CUSTOMER_CATEGORY = xmlParser.nextText();						
						}
						else if (tag.equalsIgnoreCase("APPLICATION")) 
						{
							gfd.APPLICATION = xmlParser.nextText();						
						}
						else if (tag.equalsIgnoreCase("PURCHASE_BY")) 
						{
							gfd.PURCHASE_BY = xmlParser.nextText();						
						}
						else if (tag.equalsIgnoreCase("PL")) 
						{
							gfd.PL = xmlParser.nextText();						
						}
						else if (tag.equalsIgnoreCase("FINANCE_REQUIRED")) 
						{
							gfd.FINANCE_REQUIRED = xmlParser.nextText();						
						}
						else if (tag.equalsIgnoreCase("DEMO")) 
						{							
							gfd.DEMO = xmlParser.nextText();						
						}
						else if (tag.equalsIgnoreCase("err")) {
							message = xmlParser.nextText();
						}
					
					break;


				}
				eventType = xmlParser.next();
			}

		} catch (Exception e) {
			// A malformed reply stops parsing here and is only logged, and fields set before the
			// failure keep their new values.
			Log.v(getClass().getSimpleName(), e.toString());
		}

		return null;
	}

}
