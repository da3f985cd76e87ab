/*
 * Fetches an assertion artifact on a background thread. It posts a fixed SOAP request through
 * soapConnection to the URL in string resource R.string.URL. It then scans the reply with a
 * namespace-aware pull parser for an AssertionArtifact element. On the UI thread, onPostExecute
 * hands the element's text to Login.setSamlArt. An empty string is delivered if no such element is
 * found.
 */
package com.rendania.SmartTracker.connect;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.rendania.SmartTracker.Login;
import com.rendania.SmartTracker.R;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SamlArtifact extends AsyncTask<String, Void, String> {

	Context context;
	String uname ,uPass, _url;
	
	ProgressDialog mProgressDialog;
	
	public SamlArtifact(Context context,String username, String pword) {

		this.context = context;
		this.uname = username;
		this.uPass = pword;
		this._url = context.getResources().getString(R.string.URL);

	}

	
	@Override
	protected String doInBackground(String... arg0) {
		
		
		String artifact = "";
		String req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetWebAuthByKey xmlns=\"http://schemas.cordys.com/com.cordys.tatamotors.tmwebauthwsapps\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><key>SmartTracker</key></GetWebAuthByKey></SOAP:Body></SOAP:Envelope>";
		Log.d("SamlArtifact >> Request ", req);
		
		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		String xml = sc.getResponce();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();
			
			xmlParser.setInput(new StringReader(xml));
			int eventType = xmlParser.getEventType();

			// Pick up the text of the AssertionArtifact element
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();

					if (tag.equalsIgnoreCase("AssertionArtifact")) {
							// nextText moves the parser to the element's end tag, so the next()
							// below resumes after the element.
							artifact = xmlParser.nextText();
					}
				}
				eventType = xmlParser.next();
			}

		}
		catch(Exception e){

				// A parse error returns whatever artifact was found before it, or "" if none was.
				return artifact;
		}
			
		return artifact;
	}

	protected void onPostExecute(String response) {
		super.onPostExecute(response);

		// Runs on the UI thread and passes on the result even when it is empty.
		Login.setSamlArt(response);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	
	
	}
}
