/*
 * Sends a prepared SOAP request that saves an activity, reports the server's answer in dialogs,
 * and then leads the user on to the screen in the stored intent. onPreExecute shows a cancelable
 * progress dialog. doInBackground posts req to the configured URL with the current SAML artifact
 * appended and scans the reply for MESSAGE, ERROR and err tags. onPostExecute dismisses the dialog
 * and branches on the result. A successful Test Drive marked Done starts the nested UpdateOpty
 * task, which writes the current time into the opportunity's BudgetAmtDate; other successes may
 * offer a calendar reminder.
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
import android.widget.Toast;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class bpmConvertActivityToDone extends AsyncTask<Void, Void, Boolean> {
	ProgressDialog mProgressDialog;
	String req;
	Context context;
	Intent intent;
	String Title,Desc;
	/**
	 * Shown when the reply carries no MESSAGE or err text; those tags, or an exception, replace
	 * it.
	 */
	String message="Unable to save activity. Please try again.";
	Date dt;boolean flagStatus=false;
	String opty_id,contact_id;
	String samlartifact;
	String _url;

	GoogleAnalytics myInstance ;
	Tracker myDefault ;
	
	public bpmConvertActivityToDone(String req, Context context, Intent intent, String title, String Desc, Date dt, String contact_id, String opty_id) {
		super();
		this.req = req;
		this.context = context;
		this.intent = intent;
		this.Title = title;
		this.Desc=Desc;
		this.dt=dt;
		this.contact_id=contact_id;
		this.opty_id=opty_id;
		myInstance = GoogleAnalytics.getInstance(context);		
	    myDefault = myInstance.getDefaultTracker();	  	    
		
		// Title is matched ignoring case, but the status must appear as the exact substring; a
		// Test Drive request containing <STATUS>Declined</STATUS> sets the flag, while one with
		// <STATUS>done</STATUS> does not.
		if(this.Title.equalsIgnoreCase("Test Drive") && (this.req.contains("<STATUS>Done</STATUS>") || this.req.contains("<STATUS>Declined</STATUS>"))){
			flagStatus=true;
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean flag = false;
		// The artifact is read when the task runs rather than when it is built, so the URL uses
		// the session value current at send time.
		samlartifact=Login.getSamlArt();
		this._url = context.getResources().getString(R.string.URL)+samlartifact;
		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		String xml = sc.getResponce();
		Log.d("bpmConvertActivityToDone >> request ", req);
		Log.d("bpmConvertActivityToDone >> response ", xml);
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();
			xmlParser.setInput(new StringReader(xml ));
			int eventType = xmlParser.getEventType();
			boolean flagErr=false;
			// A MESSAGE tag sets the result true, but any ERROR or err tag forces it false after
			// the loop; a reply holding both MESSAGE and ERROR returns false with the MESSAGE text
			// as the message.
			while (eventType != XmlPullParser.END_DOCUMENT) {

				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName = xmlParser.getName();
					if (tagName.equalsIgnoreCase("MESSAGE")){						
						// nextText moves the parser to the closing tag, so the following next()
						// continues after this element.
						message= xmlParser.nextText();
						flag = true;
					}else if (tagName.equalsIgnoreCase("ERROR")){						
						flagErr = true;
					}else if (tagName.equalsIgnoreCase("err")){						
						message= xmlParser.nextText();
						flagErr = true;
					}					
				}
				eventType = xmlParser.next();
			}
			if(flagErr){
				flag= false;
			}
			
		} catch (Exception e) {
			// Any failure while parsing replaces whatever message was already collected with this
			// generic text.
			message = "An error occured while trying to update.";
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		// mProgressDialog is assigned in onPreExecute, which the framework runs before
		// doInBackground, so it is set by the time this runs.
		mProgressDialog.dismiss();
		if (result) {		
			myDefault.sendEvent(Login.LOGIN_ID, "thread_true", "Activity-Create_or_Update", null);
			// Update the opportunity date once the test drive is done.
			
			if(flagStatus && this.req.contains("<STATUS>Done</STATUS>")){
				// Uses 24-hour HH and appends zero seconds, so a time of 14:05 is sent as
				// 14:05:00.
				SimpleDateFormat sdfCheck3 = new SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.ENGLISH);
				String date = sdfCheck3.format(new Date());
				date = date + ":00";
				Log.d("Date", date);
				if(req.contains("<STATUS>Done</STATUS>")){
					// On this path no alert is shown here; UpdateOpty shows its own dialog and
					// finishes the screen. As a non-static inner class it reaches this task's
					// intent field.
					new UpdateOpty(contact_id, context, opty_id,date).execute();
				}
			}else{
				// Reached on success for everything except a Test Drive marked Done, including a
				// declined test drive; the reminder prompt below is offered only when flagStatus
				// is false.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						if(!flagStatus){
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage("Do you want to set a reminder for this activity in your phone's calendar ?")
							.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();
									((Activity) context).finish();
									context.startActivity(intent);
									Calendar beginTime = Calendar.getInstance();
									beginTime.setTime(dt);
									Calendar endTime = Calendar.getInstance();
									endTime.setTime(dt);
									// Descriptions beginning with Visit get a 30-minute event and
									// all others 15 minutes; an activity at 10:00 ends at 10:30 or
									// at 10:15.
									if(Desc.startsWith("Visit")){
										endTime.add(Calendar.MINUTE, 30);
									}else{
										endTime.add(Calendar.MINUTE, 15);
									}
									Intent calIntent = new Intent( Intent.ACTION_EDIT)
									.putExtra( "beginTime", beginTime.getTimeInMillis())
									.putExtra( "title", Title )
									.putExtra( "description", Desc )
									.putExtra("endTime", endTime.getTimeInMillis());
									
									// This MIME type with ACTION_EDIT asks the calendar app to
									// open a new-event editor prefilled from the extras, whose
									// times are in epoch milliseconds.
									calIntent.setType("vnd.android.cursor.item/event");
									context.startActivity(calIntent);
								}
							})
							.setNegativeButton("No",new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int id) {
									dialog.cancel();
									((Activity) context).finish();									
									context.startActivity(intent);
								}
							});

							builder.setTitle(context.getResources().getString(R.string.app_name));
							builder.show();
						}else{
							((Activity) context).finish();
							context.startActivity(intent);
						}
					}
				});

				builder.setTitle(context.getResources().getString(R.string.app_name));
				builder.show();
			}
		} else {
			myDefault.sendEvent(Login.LOGIN_ID, "thread_false", "Activity-Create_or_Update", null);
			// On failure the OK button starts the stored intent without finishing the current
			// screen, so the user can return to it.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message)
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
					context.startActivity(intent);
				}
			});
			builder.setTitle(context.getResources().getString(R.string.app_name));
			builder.show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The dialog is indeterminate and cancelable; backing out asks for confirmation. Yes
		// cancels this task, so the framework calls onCancelled instead of onPostExecute. No shows
		// the progress dialog again.
		mProgressDialog = ProgressDialog.show(context,context.getResources().getString(R.string.app_name), "Please wait while we update activity for the opportunity.",true, true, new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to stop the process ?")
				.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {											
						dialog.cancel();
						cancel(true);
						mProgressDialog.dismiss();
					}
				})
				.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						mProgressDialog.show();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/**
	 * Sends a second SOAP request that sets the opportunity's BudgetAmtDate to the Done time, then
	 * shows the reply and leaves the screen. It reads its outcome from the flag field rather than
	 * from the returned value.
	 */
	public class UpdateOpty extends AsyncTask<String, Void, Boolean> {
		Boolean flag = false;
		Context context;
		String req;
		String contact_id, opty_id, tddone_date;
		String SAMLARTIFACT;
		String url;
		ProgressDialog progressDialog;
		String message;

		/**
		 * Only stores values; the request body is built in onPreExecute on the UI thread, before
		 * doInBackground sends it.
		 */
		public UpdateOpty(String contact_id, Context context, String opty_id,String tddone_date) {
			this.context = context;
			this.tddone_date=tddone_date;
			this.opty_id=opty_id;
			this.contact_id=contact_id;
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			// Not cancelable, unlike the outer task's dialog, so the user waits for the update to
			// finish.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we update activity for the opportunity.");
			progressDialog.setTitle(R.string.app_name);
			progressDialog.show();
			// The date is inserted as given, in the MM/dd/yyyy HH:mm:ss form the outer task
			// builds.
			this.req = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:asi=\"http://siebel.com/asi/\" xmlns:con=\"http://www.siebel.com/xml/Contact%20Interface\">"
					+ "<soapenv:Header/>"
					+ "<soapenv:Body>"
					+ "<asi:TMPCSiebelContactInsertOrUpdate_Input>"
					+ "<con:ListOfContactInterface>"
					+ "<con:Contact>"
					+ "<con:Id>"+contact_id+"</con:Id>"
					+ "<con:ListOfOpportunity>"
					+ "<con:Opportunity>"
					+ "<con:Id>"+opty_id+"</con:Id>"
					+ "<con:BudgetAmtDate>"+tddone_date+"</con:BudgetAmtDate>"
					+ "</con:Opportunity>"
					+ "</con:ListOfOpportunity>"
					+ "</con:Contact>"
					+ "</con:ListOfContactInterface>"
					+ "</asi:TMPCSiebelContactInsertOrUpdate_Input>"
					+ "</soapenv:Body>" 
					+ "</soapenv:Envelope>";

			Log.d("TD done update >> Request ", req);

			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Like the outer task, this appends the artifact to the configured URL at run time.
			SAMLARTIFACT=Login.getSamlArt();
			this.url = context.getResources().getString(R.string.URL)+SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean success = false;
			String xml1 = sc.getResponce();

			Log.d("td update response ", xml1);
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser = factory.newPullParser();
				xmlParser.setInput(new StringReader(xml1));
				int eventType = xmlParser.getEventType();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {


					case XmlPullParser.START_TAG:
						String tagName = xmlParser.getName();
						// With namespace awareness on, getName returns local names, so
						// con:ListOfContactInterface matches here; reaching that tag alone counts
						// as success, and any Id tag sets the success message.
						if (tagName.equalsIgnoreCase("ListOfContactInterface")){
							flag = true;
						}else if (tagName.equalsIgnoreCase("Contact")){
							//nothing
						}else if (tagName.equalsIgnoreCase("Id")){
							message = "Activity has been updated successfully.";
						}
						break;

					case XmlPullParser.END_TAG:
						tagName = xmlParser.getName();
						if (tagName.equalsIgnoreCase("ListOfContactInterface")) {
						}
						break;
					}
					eventType = xmlParser.next();	
				}
			} catch (Exception e) {
				// An exception sets this message but leaves flag unchanged, so a failure after
				// ListOfContactInterface was seen still shows the success dialog with this text.
				message = "An error occured while trying to create opportunity.";
			}
			// success is never reassigned, so this is always false. onPostExecute reads the flag
			// field instead.
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// The dialog is dismissed before either the alert or the toast appears.
			progressDialog.dismiss();
			// When flag is false, a toast says so and the screen stays open.
			if (flag) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message)
				.setPositiveButton("OK",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						dialog.cancel();
						((Activity) context).finish();
						// intent is the outer task's field, the same screen the outer task would
						// have opened.
						context.startActivity(intent);
					}
				});
				builder.setTitle(context.getResources().getString(R.string.app_name));
				builder.show();
			} else {
				Toast.makeText(context, message != null ? message : "Unable to update the opportunity. Please try again.", Toast.LENGTH_LONG).show();
			}
		}
	}

}
