/*
 * Runs as three AsyncTask steps. onPreExecute shows a cancelable progress dialog and builds the
 * request. doInBackground posts the request with the login's SAML artifact and parses the reply
 * into rows. onPostExecute hands rows to the caller's list and shows message. The fields req, rows
 * and message carry state between these steps, and an AsyncTask runs only once, so each instance
 * serves a single execute call.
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
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Background task that posts a GetTodaysActivitiesForDSEMob SOAP request for one user. It gathers
 * each returned "old" record as a 31-slot Vector, then appends them to the caller's list and
 * refreshes the caller's adapter on the UI thread.
 */
public class GetTodaysActivitiesForDSEMobResponse extends AsyncTask<Void, Void, Void>{
	
	/**
	 * Created in onPreExecute; dismissed in onPostExecute, or when the user confirms stopping.
	 */
	ProgressDialog mProgressDialog;
	
	Context context;
	ArrayList<Vector<String>> _todaysActivities;
	ArrayAdapter<Vector<String>> todayslistAdapter;
	
	String samlartifact;
	String _url;
	String req;
	/**
	 * Starts as the failure text. doInBackground clears it when the reply has the response tag,
	 * replaces it with any err text, and restores it after a parse failure.
	 */
	String message= "Unable to fetch data. Please try again.";
	String inputUserName;
	/** The records read off the UI thread, handed to the caller's list in onPostExecute. */
	ArrayList<Vector<String>> rows = new ArrayList<Vector<String>>();
	
	public GetTodaysActivitiesForDSEMobResponse(
			Context context,
			String inputUserName,
			ArrayList<Vector<String>> _todaysActivities,
			ArrayAdapter<Vector<String>> todayslistAdapter) {
		
		this.context = context;
		this._todaysActivities = _todaysActivities;
		this.todayslistAdapter = todayslistAdapter;
		this.inputUserName = inputUserName;	
		samlartifact = "";
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);		
		
		mProgressDialog.dismiss();
		
		// The caller's list is filled and its adapter notified here, on the UI thread.
		_todaysActivities.addAll(rows);
		todayslistAdapter.notifyDataSetChanged();	
		
		// message is empty only when the reply held the response tag and no err tag came after it;
		// an err reply shows the server's own text.
		if(!message.equalsIgnoreCase("")) {
			Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// Cancelable, so back runs the listener, which asks whether to stop the fetch.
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
												// cancel(true) interrupts the background work, and
												// AsyncTask then runs onCancelled instead of
												// onPostExecute, so rows never reach the caller's
												// list. The context must be an Activity here, or the
												// cast below fails.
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
												// The back press already cancelled the progress
												// dialog, so it is shown again while the fetch goes
												// on.
												mProgressDialog.show();
											}
										});
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
		
		// the user name is escaped so it cannot alter the XML request
		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
				"<SOAP:Body>"+
					"<GetTodaysActivitiesForDSEMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\">"+
						"<USERNAME>"+
							TextUtils.htmlEncode(String.valueOf(inputUserName))+
						"</USERNAME>"+
					"</GetTodaysActivitiesForDSEMob>"+
				"</SOAP:Body>"+
			"</SOAP:Envelope>";		
	}

	@Override
	protected Void doInBackground(Void... params) {
		
		// Read on the background thread on each run; the artifact is appended directly onto the
		// configured URL.
		samlartifact = Login.getSamlArt();
		
		_url = context.getResources().getString(R.string.URL) + samlartifact;
		
		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		
		Log.d("GetTodaysActivitiesForDSEMobResponse >> request ",req);	
		
		String xml = sc.getResponce();
		
		Log.d("GetTodaysActivitiesForDSEMobResponse >> response ",xml);
		
		try {
			// getting tag name from response XML
			XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
					.newInstance();
			// With namespaces on, getName returns local names, so SOAP:Body is seen as Body and
			// the tags below match without prefixes.
			xmlPullParserFactory.setNamespaceAware(true);
			XmlPullParser xmlParser = xmlPullParserFactory.newPullParser();
			xmlParser.setInput(new StringReader(xml));
			int eventType = xmlParser.getEventType();
			String tagName;			
			// Holds the record being filled. It is null until the first old tag, so a field tag
			// before any old tag throws and lands in the catch.
			Vector<String> todaysActivity = null;
			
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				switch (eventType) {
				case XmlPullParser.START_TAG:
					tagName = xmlParser.getName();					
					// Every tag name is matched without regard to case.
					if (tagName.equalsIgnoreCase("GetTodaysActivitiesForDSEMobResponse")) {
						message ="";
					}
					else if(tagName.equalsIgnoreCase("old")) {
						// Each old record starts as 31 empty strings, so slots 0 to 30 exist and
						// any field the reply leaves out stays empty.
						todaysActivity = new Vector<String>();	
						for(int i =0 ; i< 31; i++) {
							todaysActivity.add("");
						}
					} else if(tagName.equalsIgnoreCase("PPL")) {
						// nextText reads the element's text and leaves the parser on its end tag,
						// which the next() call below steps past. A field tag repeated within one
						// record overwrites its slot.
						todaysActivity.set(1, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("PL")) {
						todaysActivity.set(2, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("ACTIVITY")) {
						todaysActivity.set(3, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("TODO_PLAN_START_DT")) {
						todaysActivity.set(4, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("F_NAME")) {
						todaysActivity.set(5, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("L_NAME")) {
						todaysActivity.set(6, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("ACTIVITY_ID")) {
						todaysActivity.set(7, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("CONTACT_CELL_NUMBER")) {
						todaysActivity.set(8, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("CONTACT_ID")) {
						todaysActivity.set(9, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("OPTY_ID")) {
						todaysActivity.set(10, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("MODE_OF_CONTACT")) {
						todaysActivity.set(11, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("EVT_STAT_CD")) {
						todaysActivity.set(12, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("SOURCE")) {
						todaysActivity.set(13, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("SALE_STAGE")) {
						todaysActivity.set(14, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("OPTY_CREATION_DATE")) {
						todaysActivity.set(15, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("EMAIL_ID")) {
						todaysActivity.set(16, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("TITLE")) {
						todaysActivity.set(17, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("ADDRESS_ID")) {
						todaysActivity.set(18, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("ALT_MOB_NUM")) {
						todaysActivity.set(19, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("OCCUPATION")) {
						todaysActivity.set(20, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("OPTY_DESC")) {
						todaysActivity.set(21, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("DIS_TRVL")) {
						todaysActivity.set(22, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("DRIVEN_BY")) {
						todaysActivity.set(23, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("FAMILY_SIZE")) {
						todaysActivity.set(24, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("PURPOSE")) {
						todaysActivity.set(25, xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("ADDNL_BRANDTML")) {
						todaysActivity.set(26, xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("BRAND_COMPTN")) {
						todaysActivity.set(27, xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("FIN_ID")) {
						todaysActivity.set(28, xmlParser.nextText());
					}else if(tagName.equalsIgnoreCase("FIN_NAME")) {
						todaysActivity.set(29, xmlParser.nextText());
						Log.d("Fiancier",todaysActivity.get(29));
					} else if(tagName.equalsIgnoreCase("LOB")) {
						todaysActivity.set(30, xmlParser.nextText());
					} else if(tagName.equalsIgnoreCase("err")) {
						// An err element replaces message wherever it appears, even after the
						// response tag has cleared it.
						message = xmlParser.nextText();
					}
					break;
					
				case XmlPullParser.END_TAG:
					tagName = xmlParser.getName();					
					if(tagName.equalsIgnoreCase("old")) {						
						// Slot 0 is the display name, built from slots 5 and 6 when the record
						// closes: first name X and last name Y give "X Y". An empty first name
						// leaves a leading space.
						todaysActivity.set(0, todaysActivity.get(5)+" "+todaysActivity.get(6));					
						// A record reaches rows only at its closing tag, so a record cut off by a
						// parse failure is dropped.
						rows.add(todaysActivity);	
					}
					break;
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
			// A parse failure is logged and the failure message is put back. Records read before
			// it are still listed.
			Log.v(getClass().getSimpleName(), e.toString());
			message= "Unable to fetch data. Please try again.";
		}
			
		return null;
	}

}
