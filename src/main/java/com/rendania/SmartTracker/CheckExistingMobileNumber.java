/*
 * Looks up contacts by mobile number and both names on a background thread, then tells the user in
 * an alert whether any returned contact matches all three. onPreExecute builds the escaped request
 * and shows a progress dialog. doInBackground posts the request with the session artifact and
 * scans each returned contact. onPostExecute chooses the text. The message field carries the
 * outcome between steps: its default marks a failed call, "" marks a reply that arrived, and err
 * text marks a server error.
 */
package com.rendania.SmartTracker;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/* Check whether a contact with this mobile number exists */
public class CheckExistingMobileNumber extends AsyncTask<Void, Void, Boolean> {
	String mobileNo, fName, lName;
	Context context;
	ProgressDialog mProgressDialog;
	String req;
	/**
	 * Stays as is when no reply element is read, for instance when parsing fails before it.
	 */
	String message = "Unable to check the mobile number. Please try again.";

	public CheckExistingMobileNumber(String mobileNo, String fName, String lName, Context context) {
		this.mobileNo = mobileNo;
		this.fName = fName;
		this.lName = lName;
		this.context = context;
	}

	// escapes user input placed into the SOAP request; null stays "null"
	private String escapeXml(String value) {
		if (value == null) {
			return "null";
		}
		// htmlEncode escapes markup characters, so a name such as "A&B" reaches the request as
		// "A&amp;B".
		return TextUtils.htmlEncode(value);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The same contact search as ContactList, by mobile number.
		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetTMPCSiebelContact xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><Mobileno>" + escapeXml(mobileNo) + "</Mobileno><Fname>" + escapeXml(fName) + "</Fname><Lname>" + escapeXml(lName) + "</Lname><ORG_ID>" + escapeXml(Login.ORG) + "</ORG_ID><PositionId></PositionId></GetTMPCSiebelContact></SOAP:Body></SOAP:Envelope>";
		Log.d("Check Mobile No Request >>", req);
		mProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.app_name), "Please wait while we check the mobile number.", true, false);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		String url = context.getResources().getString(R.string.URL) + Login.getSamlArt();
		soapConnection sc = new soapConnection(url, req.getBytes(), context);
		// soapConnection returns an err element instead of null when the call fails, and the loop
		// below copies that text into message.
		String xml = sc.getResponce();
		Log.d("Check Mobile No Response >>", xml);
		boolean found = false;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();
			xmlParser.setInput(new StringReader(xml));
			int eventType = xmlParser.getEventType();
			// Hold the last tags seen and are not reset per contact, so a contact lacking one of
			// these tags is compared using the previous contact's value.
			String mobile = "", first = "", last = "";
			// Each S_CONTACT is one contact (once per sales stage); it matches when its number and
			// both names are the ones asked about.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xmlParser.getName();
					if (tagName.equalsIgnoreCase("GetTMPCSiebelContactResponse")) {
						// Marks that a reply arrived; a later err element still overrides it.
						message = "";
					} else if (tagName.equalsIgnoreCase("MOBILE_NO")) {
						mobile = xmlParser.nextText();
					} else if (tagName.equalsIgnoreCase("CONTACT_FIRST_NAME")) {
						first = xmlParser.nextText();
					} else if (tagName.equalsIgnoreCase("CONTACT_LAST_NAME")) {
						last = xmlParser.nextText();
					} else if (tagName.equalsIgnoreCase("err")) {
						message = xmlParser.nextText();
					}
				} else if (eventType == XmlPullParser.END_TAG && xmlParser.getName().equalsIgnoreCase("S_CONTACT")) {
					// The number must match exactly and the names ignore case, so "ravi" matches
					// "Ravi"; once true, later rows cannot clear it.
					found = found || (mobile.equals(mobileNo) && first.equalsIgnoreCase(fName) && last.equalsIgnoreCase(lName));
				}
				eventType = xmlParser.next();
			}
		} catch (Exception e) {
			Log.v(getClass().getSimpleName(), e.toString());
		}
		return found;
	}

	@Override
	protected void onPostExecute(Boolean found) {
		super.onPostExecute(found);
		mProgressDialog.dismiss();
		// Only a reply without err gets this text, for example "No contact with mobile number
		// 9800000000 and name A B exists."
		if (message.equalsIgnoreCase("")) {
			message = (found ? "A contact with mobile number " : "No contact with mobile number ") + mobileNo
					+ " and name " + fName + " " + lName + " exists.";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(R.string.app_name));
		builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}
}
