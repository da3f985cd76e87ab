/*
 * Sends a caller-built SOAP request that marks an opportunity as lost, then reports the server's
 * answer. The constructor stores the request, the context and the follow-up intent, and prepares
 * the analytics tracker. onPreExecute shows a cancellable progress dialog, and doInBackground
 * posts the request and derives message and an analytics label from the reply. onPostExecute shows
 * message and, once the user confirms, finishes the activity and starts the intent. The context
 * must be an Activity, because onPostExecute casts it in order to finish it.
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

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** This class check status from the server server responce. 
*  if all is going fine, then it issue the successful message to the user or issue error message to the user.  */
public class bpmUpdateLostStage extends AsyncTask<Void, Void, Void> {

	/**
	 * Kept as the displayed text when the reply contains none of the MESSAGE, err or Id elements.
	 */
	String message="The minimum number of Follow ups done should be 3, in order to close an Opportunity.";

	Context context;
	/**
	 * Started only after the user acknowledges the result dialog.
	 */
	Intent intent;
	String req;
	ProgressDialog mProgressDialog;
	String _url,samlartifact;
	 Tracker myDefault;
	 GoogleAnalytics myInstance;
	
	/** Constructor for the class.
	 * 
	 * @param req request
	 * @param ctx context
	 * @param intent intent started after the message */
	public bpmUpdateLostStage(String req, Context ctx, Intent intent) {
		super();
		this.req=req;
		this.context = ctx;
		this.intent=intent;
    	myInstance = GoogleAnalytics.getInstance(context);
   	    myDefault = myInstance.getDefaultTracker();
	}

	/** Async task to connect and proecss the server responce.*/
	@Override
	protected Void doInBackground(Void... params) {

		samlartifact = Login.getSamlArt();
		_url = (context.getResources().getString(R.string.URL))+samlartifact;		
		soapConnection sc= new soapConnection(_url,req.getBytes(), context);
		String xml= sc.getResponce();
		
		Log.d("bpmUpdateLostStage >> request ", req);
		Log.d("bpmUpdateLostStage >> response ", xml);
				
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        XmlPullParser xmlParser = factory.newPullParser();
	        xmlParser.setInput(new StringReader(xml));
	        
			int eventType = xmlParser.getEventType();
			String label="";
			// Tags are handled in document order, and later matches overwrite earlier ones: a
			// reply with MESSAGE followed by Id ends with the success text and the label
			// thread_true.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				
				String name = "";
				switch (eventType)
				{
				
					case XmlPullParser.START_TAG:						
						name = xmlParser.getName();
                              
						if (name.equalsIgnoreCase("MESSAGE")) 
	    				{
	    					// nextText reads the element's text and leaves the parser on its end
	    					// tag, so the following next call moves past it.
	    					message=xmlParser.nextText();
	    					label="thread_true";

							if(message.length()!=0)
							{
							}
							
	    				}
						else if(name.equalsIgnoreCase("ERROR"))
	    				{
							// ERROR only changes the label; the message stays whatever was set
							// before, possibly the default.
							label="thread_false";

	    				}
						else if(name.equalsIgnoreCase("err"))
						{
							message= xmlParser.nextText();
							label="thread_false";
						}

						else if(name.equalsIgnoreCase("Id"))
						{
							message="Opportunity Lost Successfully.";
							label="thread_true";

						}

						break;
				}
				
				eventType = xmlParser.next();
			}
			
			// Sent only when parsing finishes without an exception; the label is empty if no
			// recognised tag appeared.
			myDefault.sendEvent(Login.LOGIN_ID,label, "Opportunity_Lost", null);
			
		}
		catch (Exception e) {
			// A parsing failure replaces any message already read with a generic error text, and
			// no analytics event is sent.
			message="An error occured while trying to update.";
			Log.v(this.getClass().getSimpleName(), e.toString());
		}
		
		
		return null;
	}
	
	/** Shows the server message, then finishes the activity and starts the given intent.*/
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		Log.d("Message >> ", message);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
    	public void onClick(DialogInterface dialog, int id) {
    	dialog.cancel();
    	((Activity)context).finish();
    	context.startActivity(intent);
    	}
    	});
    	builder.setTitle(context.getResources().getString(R.string.app_name));
    	builder.show();
    
	}
	
	/** Shows the progress dialog while the update runs.*/
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A back press asks for confirmation: Yes cancels the task with interruption so
		// onPostExecute never runs, and No shows the progress dialog again.
		mProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.app_name),"Please wait while we update opportunity for the contact.", true,false,new DialogInterface.OnCancelListener(){
            @SuppressWarnings("deprecation")
            public void onCancel(DialogInterface dialog){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to stop the process ?")
					   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   cancel(true);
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
}
