/*
 * Creates an opportunity for an existing contact on the server as a background task, then shows
 * the outcome and moves the user on. The constructors copy the caller's data into fields.
 * onPreExecute, on the UI thread, builds the SOAP envelope into req and shows a progress dialog.
 * doInBackground posts req to the configured URL with the current SAML artifact appended, parses
 * the XML reply and fills flag, message, sd, cd and _adList. onPostExecute reads that shared state
 * to pick the dialog and the next screen, relying on AsyncTask to run it after the background
 * step.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * An AsyncTask can be executed only once, so each creation attempt needs a new instance.
 */
public class BpmExistingContactOpportunityCreation extends AsyncTask<Void, Void, Void> {

	GoogleAnalytics myInstance;
	/**
	 * Fetched in onPreExecute and used by onPostExecute to record which branch the result took.
	 */
	Tracker myDefault;
	/**
	 * req is built once in onPreExecute; _url is the configured URL plus the SAML artifact, built
	 * in doInBackground.
	 */
	String req, _url;
	/**
	 * Becomes true when the reply holds any ACTIVITY_ID tag, and then selects the success dialog
	 * in onPostExecute.
	 */
	boolean flag = false;
	/**
	 * Starts as the failure text. The OPTY_ID success text, a server MESSAGE or err text, or the
	 * parse-error text replace it, and the last one written is what either dialog shows.
	 */
	String message = "Unable to create contact and opportunity. Please try again.";
	/**
	 * Gets one entry for each complete S_OPTY element in the reply and is handed to the next
	 * screen.
	 */
	ArrayList<AddContactAndCreateOptyData> _adList = new ArrayList<AddContactAndCreateOptyData>();
	Activity context;
	ProgressDialog mProgressDialog;
	String inputPositionID, inputSource, inputMobileNo, inputPPL, inputPL,
			inputOrgID, inputLOB, inputFName, inputOrgName, inputLName,
			inputContactID, inputOptyId, inputEmailId,
			inputAddressLine1, inputAddressLine2, inputCity, inputDistrict, inputState, inputTaluka, inputPincode,inputPancahyat, inputRemarks, inputOccupation, inputfincier;
	String inputAddMobileNo,inputTitle,inputAddbrandtml,inputAddbrandcomp,inputPurpose,inputFamilysize,inputDistTravelled,inputfincierId,inputDrivenby;
	String inputCountry;
	DSEDetails dse;
	DetailsClass details;
	/**
	 * cd and sd start empty and are filled only when the reply has CONTACT_ID and OPTY_ID tags.
	 * They are passed on as they stand either way.
	 */
	ContactDetails cd = new ContactDetails();
	SelectContactData sd = new SelectContactData();
	LOBPPLdetails lobPPLdetails;
	String inputAddress_id, inputProduct_id;
	/**
	 * Read from Login at run time in doInBackground and appended to the URL.
	 */
	String samlartifact;
	
	/**
	 * Reads position and organization from dse, product line and line of business from
	 * lobPPLdetails, and the rest from details, so none of the three may be null. contactId
	 * becomes the CONTACT_ID value of the request.
	 */
	public BpmExistingContactOpportunityCreation(Activity ctx,
			LOBPPLdetails lobPPLdetails, DetailsClass details, DSEDetails dse,
			String contactId, String optyId, String address_id,
			String productid) {
		context = ctx;
		this.lobPPLdetails = lobPPLdetails;
		this.details = details;
		this.dse = dse;
		this.inputPositionID = dse.getPositionID();
		this.inputSource = details._selectedSource;
		this.inputMobileNo = details._mobileNo;
		this.inputPPL = details._selectedPPL;
		this.inputPL = lobPPLdetails.PLName;
		this.inputOrgID = dse.getOrganizationID();
		this.inputLOB = lobPPLdetails.LOBName;
		this.inputFName = details._fName;
		this.inputOrgName = dse.getOrganizationName();
		this.inputLName = details._lName;
		this.inputContactID = contactId;
		this.inputOptyId = optyId;
		this.inputEmailId = details._selectedEmailId;
		this.inputAddressLine1 = details._selectedAddressLine1;
		this.inputAddressLine2 = details._selectedAddressLine2;
		this.inputCity = details._selectedCity;
		this.inputDistrict = details._selectedDistrict;
		this.inputState = details._selectedState;
		this.inputTaluka = details._selectedTaluka;
		this.inputPincode = details._selectedPincode;
		this.inputPancahyat = details._selectedPanchayat;
		this.inputRemarks = details._selectedRemarks;
		this.inputOccupation = details._selectedOccupation;
		this.inputfincier = details._selectedfincier;
		this.inputAddMobileNo = details._selectedAddMobileNo;
		this.inputTitle=details._selectedTitle;
		this.inputAddbrandtml=details._selectedAddbrandtml;
		this.inputAddbrandcomp=details._selectedAddbrandcomp;
		this.inputPurpose=details._selectedPurpose;
		this.inputFamilysize=details._selectedFamilysize;
		this.inputDistTravelled=details._selectedDistTravelled;
		this.inputfincierId=details._selectedfincierId;
		this.inputDrivenby=details._selectedDrivenby;
		this.inputAddress_id = address_id;
		this.inputProduct_id = productid;

	}

	/**
	 * With this constructor, dse and details are made from the strings given. lobPPLdetails and
	 * the contact and opportunity ids stay null, so the request names no contact and the
	 * server's answer is shown.
	 */
	public BpmExistingContactOpportunityCreation(Activity context,
			String positionID, String source, String mobileNo, String PPL,
			String pL, String orgID, String lOB, String fName, String orgName,
			String lName, String emailID, String addressLine1,
			String addressLine2, String pincode, String city, String taluka,
			String district, String state, String country, String area,
			String pancahyat, String remarks, String occupation,
			String fincier, String AddMobileNo,String Title,String Addbrandtml,String Addbrandcomp,
			String Purpose,String Familysize,String DistTravelled,String fincierId,String Drivenby) {


		// Builds a minimal dse and details from the strings, so the success screen still has the
		// position, organization, name, mobile and email to carry forward.
		this.context = context;
		this.inputPositionID = positionID;
		this.inputSource = source;
		this.inputMobileNo = mobileNo;
		this.inputPPL = PPL;
		this.inputPL = pL;
		this.inputOrgID = orgID;
		this.inputLOB = lOB;
		this.inputFName = fName;
		this.inputOrgName = orgName;
		this.inputLName = lName;
		this.inputEmailId = emailID;
		this.inputAddressLine1 = addressLine1;
		this.inputAddressLine2 = addressLine2;
		this.inputPincode = pincode;
		this.inputCity = city;
		this.inputTaluka = taluka;
		this.inputDistrict = district;
		this.inputState = state;
		this.inputCountry = country;
		this.inputPancahyat = pancahyat;
		this.inputRemarks = remarks;
		this.inputOccupation = occupation;
		this.inputfincier = fincier;
		this.inputAddMobileNo = AddMobileNo;
		this.inputTitle=Title;
		this.inputAddbrandtml=Addbrandtml;
		this.inputAddbrandcomp=Addbrandcomp;
		this.inputPurpose=Purpose;
		this.inputFamilysize=Familysize;
		this.inputDistTravelled=DistTravelled;
		this.inputfincierId=fincierId;
		this.inputDrivenby=Drivenby;
		this.dse = new DSEDetails();
		dse.setPositionID(positionID);
		dse.setOrganizationID(orgID);
		dse.setOrganizationName(orgName);
		this.details = new DetailsClass();
		details._fName = fName;
		details._lName = lName;
		details._mobileNo = mobileNo;
		details._selectedEmailId = emailID;

		// Replaced in doInBackground before the URL is built.
		samlartifact = "";

	}

	// Escapes a value for use as XML element content
	private static String escapeXml(Object value) {
		// String.valueOf turns null into the text "null". The ampersand is replaced first so the
		// entities added afterwards are not escaped again. For example, A&B <x> becomes A&amp;B
		// &lt;x&gt;. Quotes are left as they are, which suffices for element text.
		String text = String.valueOf(value);
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	protected void onPostExecute(Void result) {

		super.onPostExecute(result);
		// The progress dialog is closed first on either branch.
		mProgressDialog.dismiss();
		AlertDialog.Builder builder;
		// flag only means an ACTIVITY_ID was read. message may still hold server text or the
		// parse-error text if something failed after that tag.
		if (flag) {
			
			myDefault.sendEvent(Login.LOGIN_ID, "thread_true",
					"Existing_Contact_New_OpportunityCreation", null);
			
			builder = new AlertDialog.Builder(this.context);
			builder.setMessage(message)
					.setPositiveButton("OK", new OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// The next screen receives sd (opportunity), cd (contact), details,
							// dse and the activity list.
							Intent mainIntent = new Intent(context,
									CreateActivityNewOpty.class);

							mainIntent.putExtra("MOBILE_NUMBER",
									details._mobileNo);
							mainIntent.putExtra("SELECTCONTACT", sd);
							mainIntent.putExtra("CONTACT", cd);
							mainIntent.putExtra("Details", details);
							mainIntent.putExtra("dse", dse);
							mainIntent.putExtra("list", _adList);
							context.finish();
							context.startActivity(mainIntent);
							context.finish();
						}
					});

			builder.setTitle(context.getResources().getString(R.string.app_name));
			// The dialog can't be dismissed with back, so the only way out is OK, and OK always
			// opens the next screen.
			builder.setCancelable(false);
			builder.show();
		} else {
			
			myDefault.sendEvent(Login.LOGIN_ID, "thread_false",
					"Existing_Contact_New_OpportunityCreation", null);

			// This dialog can be dismissed and only closes, leaving the current activity open.
			builder = new AlertDialog.Builder(this.context);
			builder.setMessage(message)
					.setPositiveButton("OK", new OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.cancel();
						}
					});

			builder.setTitle(context.getResources().getString(R.string.app_name));
			builder.show();
		}

	}

	protected void onPreExecute() {
		super.onPreExecute();

		// The tracker is set here, before the background step, because both branches of
		// onPostExecute send an event through myDefault.
		myInstance = GoogleAnalytics.getInstance(context);
		myDefault = myInstance.getDefaultTracker();

		DateFormat dateFormat = new SimpleDateFormat("MMyyyyHHMMSS");
		Date date = new Date();

		dateFormat.format(date).toString();

		// Every value goes through escapeXml, so a null field is sent as the text null, and &, <
		// or > in user input cannot break the envelope. EMP_ROW_ID is taken from dse and LOGIN
		// from Login.LOGIN_ID, not from the constructor's own strings.
		req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"> "
				+ "<SOAP:Body>"
				+ "<bpmCreateContactAndOptyWithoutAddress xmlns=\"http://schemas.cordys.com/default\"> "
				+ "<CONTACT_ID xmlns=\"http://schemas.cordys.com/default_c7902c8d-48b3-11e3-e486-cc3e35945daf\">"
				+ escapeXml(inputContactID)
				+ "</CONTACT_ID>"
				+ "<SOURCE>"
				+ escapeXml(inputSource)
				+ "</SOURCE>  "
				+ "<DESCRIPTION>"
				+ escapeXml(inputRemarks)
				+ "</DESCRIPTION>  "
				+ "<OCCUPATION>"
				+ escapeXml(inputOccupation)
				+ "</OCCUPATION>  "
				+ "<PL>"
				+ escapeXml(inputPL)
				+ "</PL>  "
				+ "<ORGANIZATION_NAME>"
				+ escapeXml(inputOrgName)
				+ "</ORGANIZATION_NAME>  "
				+ "<FINANCER>"
				+ escapeXml(inputfincier)
				+ "</FINANCER>  "
				+ "<EMAILID>"
				+ escapeXml(inputEmailId)
				+ "</EMAILID> "
				+ "<TMCELLPHONE>"
				+ escapeXml(inputMobileNo)
				+ "</TMCELLPHONE> "
				+ "<ORGANIZATION_ID>"
				+ escapeXml(inputOrgID)
				+ "</ORGANIZATION_ID> <CONTACT_ID xmlns=\"http://schemas.cordys.com/default_c7902c8d-48b3-11e3-e486-cc3e35945daf\" />  "
				+ "<PTITLE>"
				+ escapeXml(inputTitle)
				+ "</PTITLE> "	
				+ "<LOB>"
					+ escapeXml(inputLOB)
					+ "</LOB> "
				+ "<ADDBRANDTML>"
				+ escapeXml(inputAddbrandtml)
				+ "</ADDBRANDTML> "
				+ "<PPL>"
				+ escapeXml(inputPPL)
				+ "</PPL> "
				+ "<ADDBRANDCOMPTET>"
				+ escapeXml(inputAddbrandcomp)
				+ "</ADDBRANDCOMPTET>"
				
			
				+"<PURPOSE>"
				+ escapeXml(inputPurpose)
				+ "</PURPOSE>"
				+"<FAMILYSIZE>"
				+escapeXml(inputFamilysize)
				+ "</FAMILYSIZE>"
				+"<DISTANCETRAVEL>"
				+escapeXml(inputDistTravelled)
				+ "</DISTANCETRAVEL>"
				+"<FINANCERID>"
				+escapeXml(inputfincierId)
				+ "</FINANCERID> "
			
				
				+"<POSITION_ID>"
				+escapeXml(inputPositionID)
				+ "</POSITION_ID>"
				
					
				+" <EMP_ROW_ID>"
				+ escapeXml(dse.getEMP_ROW_ID())
				+ "</EMP_ROW_ID>  "
				+ "<LOGIN>"
				+ escapeXml(Login.LOGIN_ID)
				+ "</LOGIN>  "
				+"<DRIVENBY>"
				+escapeXml(inputDrivenby)
				+ "</DRIVENBY>  "
				+ "</bpmCreateContactAndOptyWithoutAddress> </SOAP:Body></SOAP:Envelope>";

		// The progress dialog is indeterminate and created with cancelable false, so back doesn't
		// close it. If it is cancelled, the listener asks for confirmation. Yes cancels the task,
		// and AsyncTask then calls onCancelled instead of onPostExecute. No shows the progress
		// dialog again.
		mProgressDialog = ProgressDialog.show(context, context.getResources().getString(R.string.app_name),
				"Please wait while we create opportunity for the contact.",
				true, false, new OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								BpmExistingContactOpportunityCreation.this.context);
						builder.setTitle(context.getResources().getString(R.string.app_name));
						builder.setMessage("Do you want to stop the process ?")
								.setPositiveButton("Yes",
										new OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												BpmExistingContactOpportunityCreation.this
														.cancel(true);
												mProgressDialog.dismiss();
											}

										})
								.setNegativeButton("No", new OnClickListener() {

									public void onClick(DialogInterface dialog,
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

	/**
	 * Runs off the UI thread and touches no views. All results go into fields for onPostExecute.
	 */
	protected Void doInBackground(Void... params) {
		samlartifact = Login.getSamlArt();
		_url = context.getResources().getString(R.string.URL) + samlartifact;

		// req is sent as bytes in the default charset, and the reply comes back as a string.
		soapConnection sc = new soapConnection(_url, req.getBytes(),
				context);
		String xml = sc.getResponce();

		// The SAML artifact is a session credential and is kept out of the log
		Log.d("### Opty Creation URL >> ", context.getResources().getString(R.string.URL));
		Log.d("### Opty Creation Rerquest >> ", req);
		Log.d("### Opty Creation Response >> ", xml);
			// Any exception here, such as a malformed reply, ends parsing through the catch below.
			// Fields set before the failure, including flag, keep their values.
			try {
				XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
				// With namespaces on, getName returns the local name, so the tag checks match
				// whatever prefix the server puts on its elements.
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser = factory.newPullParser();
				xmlParser.setInput(new StringReader(xml));
				AddContactAndCreateOptyData ad = null;
				int eventType = xmlParser.getEventType();
				// Names are compared ignoring case. A tag that matches none of the names is
				// skipped, but its children are still visited.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					String name = null;
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						name = xmlParser.getName();

						if (name.equalsIgnoreCase("S_OPTY")) {
							ad = new AddContactAndCreateOptyData();
						} else if (name.equalsIgnoreCase("ACTIVITY_ID")) {
							// ACTIVITY_* values go onto ad, which exists only between an S_OPTY
							// start and end tag. Outside one, ad is null, and the resulting
							// exception falls to the catch.
							ad.ACTIVITY_ID = xmlParser.nextText();
							flag = true;
						} else if (name.equalsIgnoreCase("ACTIVITY_TYPE")) {
							ad.ACTIVITY_TYPE = xmlParser.nextText();
						} else if (name.equalsIgnoreCase("ACTIVITY_STATUS")) {
							ad.ACTIVITY_STATUS = xmlParser.nextText();
						} else if (name.equalsIgnoreCase("PLANNED_START_DATE")) {
							ad.PLANNED_START_DATE = xmlParser.nextText();
							// The server time is read with its T swapped for a space, then shifted
							// by 5 h 30 min. For example, a value ending T09:45:20 comes back as
							// T15:15:00.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
							try {
								Calendar cal = Calendar.getInstance();
								Date dateSys = sdf
										.parse(ad.PLANNED_START_DATE.replace(
												"T", " "));
								// The parsed fields are copied into a Calendar with seconds forced
								// to zero. Calendar.add carries across midnight, so 20:00 on one
								// day becomes 01:30 on the next.
								cal.set(dateSys.getYear() + 1900,
										dateSys.getMonth(), dateSys.getDate(),
										dateSys.getHours(),
										dateSys.getMinutes(), 00);
								cal.add(Calendar.HOUR_OF_DAY, 5);
								cal.add(Calendar.MINUTE, 30);
								dateSys = cal.getTime();
								ad.PLANNED_START_DATE = sdf.format(dateSys)
										.replace(" ", "T");
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (name.equalsIgnoreCase("ACTUAL_DATE")) {
							ad.ACTUAL_DATE = xmlParser.nextText();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
							try {
								Calendar cal = Calendar.getInstance();
								Date dateSys = sdf.parse(ad.ACTUAL_DATE
										.replace("T", " "));
								// The same shift as for PLANNED_START_DATE is applied, with the
								// same rollover into the next day.
								cal.set(dateSys.getYear() + 1900,
										dateSys.getMonth(), dateSys.getDate(),
										dateSys.getHours(),
										dateSys.getMinutes(), 00);
								cal.add(Calendar.HOUR_OF_DAY, 5);
								cal.add(Calendar.MINUTE, 30);
								dateSys = cal.getTime();
								ad.ACTUAL_DATE = sdf.format(dateSys).replace(
										" ", "T");
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} 
						else if (name.equalsIgnoreCase("OPTY_ID")) {
							// CREATION_DATE is the device's current time, unshifted, written in
							// the same T-separated form. The sale stage is a fixed value, and PPL,
							// LOB and source come from the inputs.
							Calendar cal = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
							String strDate = sdf.format(cal.getTime()).replace(
									" ", "T");
							sd.CREATION_DATE = strDate;
							sd.OPTY_ID = xmlParser.nextText();
							sd.SALE_STAGE = "02 Open Green Form";
							sd.PPL_NAME = inputPPL;
							sd.LOB = inputLOB;
							sd.SOURCE = inputSource;
							// A MESSAGE or err tag later in the reply still overwrites this text.
							message = "Opportunity created successfully. \nOpportunity ID : "
									+ sd.OPTY_ID;

						}else if (name.equalsIgnoreCase("CONTACT_ID")) {
							
							// The contact is built from the caller's inputs plus the id the server
							// returns.
							cd.setFName(inputFName);
							cd.setLName(inputLName);
							cd.setMobile_no(inputMobileNo);
							cd.setOccupation(inputOccupation);
							cd.setCEmail(inputEmailId);
							cd.setContactId(xmlParser.nextText());
							

						}else if (name.equalsIgnoreCase("MESSAGE")) {
							// Whichever of MESSAGE or err comes last in the reply is the text
							// shown.
							message = xmlParser.nextText();

						} else if (name.equalsIgnoreCase("err")) {
							message = xmlParser.nextText();

						}
						 
						break;
					case XmlPullParser.END_TAG:
						name = xmlParser.getName();
						if (name.equalsIgnoreCase("S_OPTY")) {
							// A finished S_OPTY is stored and ad is reset, so activity tags after
							// it no longer have a holder.
							_adList.add(ad);
							ad = null;
						}
						break;
					}

					// nextText leaves the parser on its element's end tag. This call moves past
					// that tag, so END_TAG events for text elements never reach the switch.
					eventType = xmlParser.next();

				}
			} catch (Exception e) {
				// This replaces any earlier message, including the success text.
				message = "An error occured while trying to create opportunity.";
			}
			return null;
	}
}
