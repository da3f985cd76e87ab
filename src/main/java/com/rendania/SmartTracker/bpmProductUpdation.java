/*
 * Updates the product on an opportunity by posting a SOAP envelope to the server and reporting the
 * outcome. onPreExecute builds the request from the selected contact's opportunity id, the LOB and
 * product line details, the selected parent product line and the product id, then shows a
 * cancellable progress dialog. doInBackground posts the request, parses the reply and sets flag
 * and message. onPostExecute reads them on the UI thread and either reopens the SelectContact
 * screen or shows the message. The seven-argument constructor must be used, because the request
 * reads fields that only it sets.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** This class is used for updating the product of an Opportunity.
 * It check the responce from the server and issue the message regarding the success or failure. */
public class bpmProductUpdation extends AsyncTask<Void, Void, Void> {
	
	/**
	 * Activity that hosts the dialogs and is finished when the contact screen is opened on
	 * success.
	 */
	Activity context;
	DetailsClass details;
	LOBPPLdetails lobPPLdetails;
	DSEDetails dse;
	ProgressDialog mProgressDialog;
	String samlartifact;
	String _url;
	/**
	 * Failure text shown by default; doInBackground replaces it when the reply contains an Id
	 * element or when parsing throws.
	 */
	String message="Unable to update Product. Please try again.";
	String inputAddress_id,inputOptyId;
	String inputProduct_id;
	ArrayList<AddContactAndCreateOptyData> _adList= new ArrayList<AddContactAndCreateOptyData>();
	ContactDetails cd=new ContactDetails();
	SelectContactData sd=new SelectContactData();
	String req;
	/**
	 * Set in doInBackground when the reply holds a ListOfTMOpportunityInterface element, and read
	 * in onPostExecute to choose between navigation and the message dialog.
	 */
	boolean flag=false;
	 Tracker myDefault;
	 GoogleAnalytics myInstance;
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		 myInstance = GoogleAnalytics.getInstance(context);
		 myDefault = myInstance.getDefaultTracker();
		

		// The opportunity id from sd fills both the Id and the OpptyId elements, tying the related
		// product to the same opportunity that is being updated.
		req="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:asi=\"http://siebel.com/asi/\" xmlns:tm=\"http://www.siebel.com/xml/TM%20Opportunity%20Interface\"><soapenv:Header/> <soapenv:Body>  <asi:STTMPCOPTYInsertOrUpdate_Input>   <ListOfTMOpportunityInterface>   <Opportunity operation=\"\">    <Id>" 
				+sd.OPTY_ID+
				"</Id>     <LOB>"
				+lobPPLdetails.getLOBName()+
				"</LOB>     <ParentProductLine>"
				+details._selectedPPL+""+
				"</ParentProductLine>    <ProductLine>"
				+lobPPLdetails.getPLName()+""+
				"</ProductLine>     <ListOfOpportunityRelatedProducts>     <OpportunityRelatedProducts operation=\"\">    <Product>"
				+inputProduct_id+""+
				"</Product>    <OpptyId>"
				+sd.OPTY_ID+""+
				"</OpptyId> </OpportunityRelatedProducts> </ListOfOpportunityRelatedProducts> </Opportunity> </ListOfTMOpportunityInterface> <asi:StatusObject>?</asi:StatusObject> </asi:STTMPCOPTYInsertOrUpdate_Input>  </soapenv:Body> </soapenv:Envelope>";
	
		// Indeterminate and cancellable: a back press triggers onCancel, which asks for
		// confirmation instead of stopping at once.
		mProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.app_name),"Please wait while we update product of opportunity", true,false,new DialogInterface.OnCancelListener(){
            @SuppressWarnings("deprecation")
            public void onCancel(DialogInterface dialog){
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(context.getResources().getString(R.string.app_name));
				builder.setMessage("Do you want to stop the process ?")
					   .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				        	   dialog.cancel();
				        	   // cancel(true) interrupts the background work, and AsyncTask then
				        	   // skips onPostExecute, so no result dialog or navigation follows.
				        	   cancel(true);
				        	   mProgressDialog.dismiss();
				           }
				       })
				       .setNegativeButton("No", new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {
				                dialog.cancel();
				                // Cancelling hid the progress dialog, so it is shown again when
				                // the user chooses to continue.
				                mProgressDialog.show();

				           }
				       });
				AlertDialog alert = builder.create();
				alert.show();
                }
            });

	}
			
	/** Constructor for the class.
	 * 
	 *  @param ctx activity  */	
	public bpmProductUpdation(Activity ctx) {
		super();

		this.context=ctx;
		samlartifact="";
		}

	/** Constructor for the class.
	 * 
	 * @param ctx activity
	 * @param lobPPLdetails LOB and product line details
	 * @param details details
	 * @param dse DSE details
	 * @param c contact details
	 * @param s selected contact data
	 * @param product product id */
	public bpmProductUpdation(Activity ctx, LOBPPLdetails lobPPLdetails, DetailsClass details, DSEDetails dse, ContactDetails c, SelectContactData s, String product) {
		super();
		context = ctx;
		this.details=details;
		this.dse=dse;
		inputProduct_id=product;
		cd=c;
		sd=s;
		this.lobPPLdetails=lobPPLdetails;
		}
	
	/** Closes the progress dialog and either opens the contact screen or shows the message. */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		mProgressDialog.dismiss();
		if(flag)
		{
			// Analytics event keyed by the login id records a successful run.
			myDefault.sendEvent(Login.LOGIN_ID, "thread_true", "ContactAndOpportunityCreation", null);
			
			// The intent carries the mobile number, contact, details and DSE objects so
			// SelectContact can rebuild its screen, and the current activity is finished so back
			// navigation does not return here.
			Intent mainIntent = new Intent(context,SelectContact.class);
			mainIntent.putExtra("MOBILE_NUMBER", details._mobileNo);
			mainIntent.putExtra("CONTACT", cd);
			mainIntent.putExtra("Details", details);
			mainIntent.putExtra("dse1", dse);
			context.finish();

			context.startActivity(mainIntent);
			context.finish();

		}
		else
		{
			myDefault.sendEvent(Login.LOGIN_ID, "thread_false", "ContactAndOpportunityCreation", null);
		
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			dialog.cancel();
			}
			});
			builder.setTitle(context.getResources().getString(R.string.app_name));
			builder.show();
		}
	}
		
	/** Async task to connect and proecss the server responce.*/
	@Override
	protected Void doInBackground(Void... params) {
		

		samlartifact = Login.getSamlArt();
		// The endpoint is the configured base URL with the SAML artifact appended, and the
		// artifact is read from Login again on each run.
		_url = (context.getResources().getString(R.string.URL))+samlartifact;		
		soapConnection sc= new soapConnection(_url,req.getBytes(), context);
		String xml= sc.getResponce();
		
		// the SAML artifact is a session credential, so only the base URL is logged
		Log.d("### Opty Creation URL >> ", context.getResources().getString(R.string.URL));
		Log.d("### Opty Creation Rerquest >> ", req);
		Log.d("### Opty Creation Response >> ", xml);		
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	        factory.setNamespaceAware(true);
	        XmlPullParser xmlParser = factory.newPullParser();
	        xmlParser.setInput(new StringReader(xml));
	        
			int eventType = xmlParser.getEventType();

			// Success is judged by which elements appear, not by their text: for a reply with
			// ListOfTMOpportunityInterface containing Opportunity and Id, flag becomes true at the
			// first tag and message becomes the success text at the Id tag.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = "";
				
				switch (eventType)
				{
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						
						name = xmlParser.getName();
						
						if(name.equalsIgnoreCase("ListOfTMOpportunityInterface"))
						{
							flag=true;							
						}
						else if(!name.equalsIgnoreCase("Opportunity"))
						{
							if(name.equalsIgnoreCase("Id"))
							{
								message="Product updated sucessfully. \nOpportunity ID : "+sd.OPTY_ID;
							}
						}						
						
						break;
					case XmlPullParser.END_TAG:
						
						name = xmlParser.getName();							
					
						if(name.equalsIgnoreCase("ListOfTMOpportunityInterface"))
						{							
						}
						
						break;
				}
				
				eventType = xmlParser.next();
				
			}
		}
		catch (Exception e) {
			// Any parsing error, such as a malformed response, replaces the message with a generic
			// error text.
			message="An error occured while trying to create opportunity.";
		}
		
		
		
		return null;
	}
	


}
