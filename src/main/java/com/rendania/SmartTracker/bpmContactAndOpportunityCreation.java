/*
 * Creates a contact with a new opportunity, or updates an existing contact and opportunity,
 * through one SOAP call, then sends the user on to the next screen based on the reply. The outer
 * AsyncTask builds the request in onPreExecute from the input fields. doInBackground posts it and
 * parses the reply into cd, sd, _adList, message and flag, and onPostExecute reads those to choose
 * a route. When AddContactAndCreateOpty.addFlag is set, the success route runs GetAddressDetails,
 * which finds the contact's primary address, and then UpdateOptyTaluka, which writes the entered
 * address onto it before routing. The inner task classes are non-static and read the outer task's
 * fields, so they depend on the outer parse having filled cd first.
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

import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Runs on an Activity: onPreExecute and onPostExecute touch dialogs and intents on the UI thread,
 * and doInBackground does the network call and parsing.
 */
public class bpmContactAndOpportunityCreation extends AsyncTask<Void, Void, Void> {
	/**
	 * Form values copied in by one of the constructors. Each one is passed through xmlText before
	 * it is placed into a request, so markup characters typed by the user cannot break the
	 * envelope.
	 */
	String _url, req, inputContactID, inputPositionID, inputSource, inputMobileNo, inputPPL, inputPL, inputOrgID, inputLOB, inputFName, inputOrgName,
			inputLName, inputOptyId,inputEmailId, inputAddressLine1, inputAddressLine2, inputCity, inputDistrict, inputState, inputTaluka, inputPincode, inputPancahyat, inputRemarks,inputOccupation,inputfincier,inputAddMobileNo,
			inputTitle, inputAddbrandtml, inputAddbrandcomp, inputPurpose, inputFamilysize,inputDistTravelled,inputfincierId,inputDrivenby,inputAddress_id,inputProduct_id,inputintegrationid,inputpersonaladdname;
	/**
	 * Filled in onPreExecute. Its default tracker, myDefault, is the one onPostExecute sends the
	 * outcome event to.
	 */
	GoogleAnalytics myInstance;
	String inputCountry;
	/**
	 * Starts as the generic failure text. The parse can replace it with the server's MESSAGE or
	 * err text, with a success text, or with the exception text. onPostExecute shows whichever
	 * value was written last.
	 */
	String message = "Unable to create contact and opportunity. Please try again.",samlartifact;
	ProgressDialog mProgressDialog;
	/**
	 * On the create path, holds one entry for each S_OPTY element in the reply. It is passed on as
	 * the "list" extra.
	 */
	ArrayList<AddContactAndCreateOptyData> _adList = new ArrayList<AddContactAndCreateOptyData>();
	/**
	 * Filled during the parse. On create, the contact id comes from the reply's CONTACT_ID; on
	 * update, it comes from inputContactID. GetAddressDetails, OpportunityUpdateAfterAssign and
	 * UpdateOptyTaluka read its contact id later.
	 */
	ContactDetails cd = new ContactDetails();
	/**
	 * Opportunity summary filled during the parse and handed to the next screen or to
	 * bpmProductUpdation.
	 */
	SelectContactData sd = new SelectContactData();
	/**
	 * Becomes true only when the response contains the tags the parse treats as success. It is
	 * never reset.
	 */
	boolean flag = false;
	/**
	 * Kept as an Activity, not a Context, so the success routes can call finish on it.
	 */
	Activity context;
	LOBPPLdetails lobPPLdetails;
	DetailsClass details;
	DSEDetails dse;
	Tracker myDefault;

	/**
	 * Builds the task for editing an existing contact and opportunity. Most fields are taken from
	 * details, the product line names from lobPPLdetails, and the position and organization from
	 * dse. inputCountry stays null here.
	 */
	public bpmContactAndOpportunityCreation(Activity ctx, LOBPPLdetails lobPPLdetails, DetailsClass details, DSEDetails dse, String inputContactID,
			String optyId, String address_id, String productid,String intgrationid,String personalAddName) {
		context = ctx;
		this.lobPPLdetails = lobPPLdetails;
		this.details = details;
		this.dse = dse;
		inputPositionID = dse.getPositionID();
		inputSource = details._selectedSource;
		inputMobileNo = details._mobileNo;
		inputPPL = details._selectedPPL;
		inputPL = lobPPLdetails.PLName;
		inputOrgID = dse.getOrganizationID();
		inputLOB = lobPPLdetails.LOBName;
		inputFName = details._fName;
		inputOrgName = dse.getOrganizationName();
		inputLName = details._lName;
		this.inputContactID = inputContactID;
		this.inputOptyId = optyId;
		inputEmailId = details._selectedEmailId;
		inputAddressLine1 = details._selectedAddressLine1;
		inputAddressLine2 = details._selectedAddressLine2;
		inputCity = details._selectedCity;
		inputDistrict = details._selectedDistrict;
		inputState = details._selectedState;
		inputTaluka = details._selectedTaluka;
		inputPincode = details._selectedPincode;
		inputPancahyat=details._selectedPanchayat;
		inputRemarks = details._selectedRemarks;
		inputOccupation=details._selectedOccupation;
		inputfincier=details._selectedfincier;
		inputAddMobileNo=details._selectedAddMobileNo;
		inputTitle=details._selectedTitle;
		inputAddbrandtml=details._selectedAddbrandtml;
		inputAddbrandcomp=details._selectedAddbrandcomp;
		inputPurpose=details._selectedPurpose;
		inputFamilysize=details._selectedFamilysize;
		inputDistTravelled=details._selectedDistTravelled;
		inputfincierId=details._selectedfincierId;
		inputDrivenby=details._selectedDrivenby;
		// address_id must not be null, since equals is called on it. The text "No Match Row Id"
		// becomes an empty id, which makes onPreExecute pick the request that sends a new,
		// timestamp-named address instead of the existing address record.
		if(address_id.equals("No Match Row Id")){
			this.inputAddress_id="";
		}else{
			this.inputAddress_id=address_id;
		}
		
		// These three are used only on update routes: the product id goes to bpmProductUpdation,
		// and the integration id and address name go into the existing-address request.
		inputProduct_id=productid;
		inputintegrationid=intgrationid;
		inputpersonaladdname=personalAddName;
	}

	/**
	 * Builds the task from plain strings, for a new contact and opportunity. dse and details are
	 * made from the strings given. samlartifact starts empty and is replaced from Login in
	 * doInBackground.
	 */
	public bpmContactAndOpportunityCreation(Activity context, String inputPositionID, String inputSource, String inputMobileNo, String inputPPL,
			String inputPL, String inputOrgID, String inputLOB, String inputFName, String inputOrgName, String inputLName, String inputEmailID,
			String inputAddressLine1, String inputAddressLine2, String inputPincode, String inputCity, String inputTaluka, String inputDistrict,
			String inputState, String inputCountry, String inputArea, String inputPancahyat, String inputRemarks,String inputOccupation,String inputfincier,	String inputAddMobileNo, String inputTitle, String inputAddbrandtml, String inputAddbrandcomp,
			String inputPurpose,String inputFamilysize,String inputDistTravelled,String inputfincierId,String inputDrivenby) {
		// This constructor leaves lobPPLdetails, inputAddress_id and inputProduct_id null. None of
		// them is read on the create routes that an empty contact id and opty id select.
		this.context = context;
		this.inputPositionID = inputPositionID;
		this.inputSource = inputSource;
		this.inputMobileNo = inputMobileNo;
		this.inputPPL = inputPPL;
		this.inputPL = inputPL;
		this.inputOrgID = inputOrgID;
		this.inputLOB = inputLOB;
		this.inputFName = inputFName;
		this.inputOrgName = inputOrgName;
		this.inputLName = inputLName;
		this.inputEmailId = inputEmailID;
		this.inputAddressLine1 = inputAddressLine1;
		this.inputAddressLine2 = inputAddressLine2;
		this.inputPincode = inputPincode;
		this.inputCity = inputCity;
		this.inputTaluka = inputTaluka;
		this.inputDistrict = inputDistrict;
		this.inputState = inputState;
		this.inputCountry = inputCountry;
		this.inputPancahyat=inputPancahyat;
		this.inputRemarks = inputRemarks;
		this.inputOccupation=inputOccupation;
		this.inputfincier=inputfincier;
		this.inputAddMobileNo=inputAddMobileNo;
		this.inputTitle=inputTitle;
		this.inputAddbrandtml=inputAddbrandtml;
		this.inputAddbrandcomp=inputAddbrandcomp;
		this.inputPurpose=inputPurpose;
		this.inputFamilysize=inputFamilysize;
		this.inputDistTravelled=inputDistTravelled;
		this.inputfincierId=inputfincierId;
		this.inputDrivenby=inputDrivenby;
		// Empty contact and opty ids are the markers that onPreExecute, doInBackground and
		// onPostExecute test to take the create path.
		this.inputContactID = "";
		this.inputOptyId = "";
		// Only the position and organization are set on dse. The request still reads its
		// EMP_ROW_ID.
		dse = new DSEDetails();
		dse.setPositionID(inputPositionID);
		dse.setOrganizationID(inputOrgID);
		dse.setOrganizationName(inputOrgName);
		details = new DetailsClass();
		details._fName = inputFName;
		details._lName = inputLName;
		details._mobileNo = inputMobileNo;
		details._selectedEmailId = inputEmailID;
		samlartifact="";
	}

	/**
	 * Closes the progress dialog, records the result as an analytics event, and shows message in a
	 * dialog. On success, the OK button decides where to go next. On failure, the button only
	 * closes the dialog.
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		mProgressDialog.dismiss();
		if (flag) {
			// The event label depends on inputContactID, while the request in onPreExecute was
			// chosen by inputOptyId. With the second constructor both are empty, so both choose
			// creation.
			if (inputContactID.equals("")) {
				// Send a event
				myDefault.sendEvent(Login.LOGIN_ID, "thread_true", "ContactAndOpportunityCreation", null);
			} else {
				// Send a event
				myDefault.sendEvent(Login.LOGIN_ID, "thread_true", "ContactAndOpportunityUpdation", null);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				// Runs only after the user taps OK, so the routing below waits for the user to
				// read the success message.
				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();

					// An empty contact id means a contact was just created, and cd now holds the
					// new contact id taken from the reply.
					if (inputContactID.equals("")) {
						// With addFlag set, the address still has to be written. GetAddressDetails
						// looks up the contact by cd's id and then chains on to UpdateOptyTaluka,
						// which does the final routing.
						if(AddContactAndCreateOpty.addFlag)
						{
							new GetAddressDetails(context).execute();		
						}
						else{
							// The extras carry the parsed contact, the opportunity summary and the
							// activity list to the next screen. The current Activity is finished
							// so that Back does not return to the form.
							Intent mainIntent = new Intent(context, CreateActivityNewOpty.class);
							mainIntent.putExtra("MOBILE_NUMBER", details._mobileNo);
							mainIntent.putExtra("SELECTCONTACT", sd);
							mainIntent.putExtra("CONTACT", cd);
							mainIntent.putExtra("Details", details);
							mainIntent.putExtra("dse", dse);
							mainIntent.putExtra("list", _adList);
							context.finish();
							context.startActivity(mainIntent);	
						}
					} else {
						// If the product line matches the one preselected on the form, only the
						// contact changed and the user goes back to SelectContact. Otherwise
						// bpmProductUpdation updates the product for the opportunity.
						if (AddContactAndCreateOpty.preslectedPPL.equals(inputPPL)) {
							if(AddContactAndCreateOpty.addFlag){
								new GetAddressDetails(context).execute();
							}else{
								Intent mainIntent = new Intent(context, SelectContact.class);
								mainIntent.putExtra("MOBILE_NUMBER", details._mobileNo);
								mainIntent.putExtra("CONTACT", cd);
								mainIntent.putExtra("Details", details);
								// This route uses the key "dse1", while the create route uses
								// "dse". Each target screen reads its own key.
								mainIntent.putExtra("dse1", dse);
	
								context.finish();
								context.startActivity(mainIntent);
								context.finish();	
							}
							
						} else {
							if(AddContactAndCreateOpty.addFlag){
								new GetAddressDetails(context).execute();								
							}else{
								
								// Hands on the outer objects, including the cd and sd filled by
								// the parse and the product id from the first constructor.
								new bpmProductUpdation(context, lobPPLdetails, details, dse, cd, sd,inputProduct_id).execute();
							}
							
						}
					}
				}
			});

			builder.setTitle(context.getResources().getString(R.string.app_name));
			// Because the dialog cannot be cancelled, OK is the only way to close it, so the
			// routing in the handler runs on every success. The failure dialog below stays
			// cancelable.
			builder.setCancelable(false);
			builder.show();
		} else {
			if (inputContactID.equals("")) {
				// Send a event
				myDefault.sendEvent(Login.LOGIN_ID, "thread_false", "ContactAndOpportunityCreation", null);
			} else {
				// Send a event
				myDefault.sendEvent(Login.LOGIN_ID, "thread_false", "ContactAndOpportunityUpdation", null);
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					dialog.cancel();
				}
			});
			builder.setTitle(context.getResources().getString(R.string.app_name));
			builder.show();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The tracker is created here, before doInBackground, so that onPostExecute can use
		// myDefault.
		myInstance = GoogleAnalytics.getInstance(context);
		myDefault = myInstance.getDefaultTracker();
		// Month, year, hours, minutes and seconds joined into a 12-digit name with no separators.
		// It is used as PersonalAddressName only in the request that adds a new address to an
		// existing contact.
		DateFormat dateFormat=new SimpleDateFormat("MMyyyyHHmmss");
		Date date=new Date();
		String addressName=dateFormat.format(date);
		// Chooses one of five request bodies. Without an opty id, the choice is creation with or
		// without address. With an opty id and addFlag set, it is an update that either adds a new
		// address or rewrites the existing one, depending on inputAddress_id. With an opty id and
		// addFlag clear, it is an update with no address at all.
		if (inputOptyId.equals("")) {

			if (AddContactAndCreateOpty.addFlag) {
				// Creation with address fields. COUNTRY is fixed to India, AREA is sent empty, and
				// CONTACT_ID is sent as an empty element because the contact does not exist yet.
				req= "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Header xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">" + 
						"<header xmlns=\"http://schemas.cordys.com/General/1.0/\"><Logger xmlns=\"http://schemas.cordys.com/General/1.0/\" />" + 
						" </header> " + 
						"</SOAP:Header><SOAP:Body><bpmContactAndOpportunityCreation xmlns=\"http://schemas.cordys.com/default\"> " + 
						"<SOURCE>"+xmlText(inputSource)+"</SOURCE>" + 
						"<DESCRIPTION>"+xmlText(inputRemarks)+"</DESCRIPTION> " + 
						"<OCCUPATION>"+xmlText(inputOccupation)+"</OCCUPATION>" + 
						"<ADDRESS1>"+ xmlText(inputAddressLine1)+"</ADDRESS1> " + 
						"<TALUKA>"+xmlText(inputTaluka)+"</TALUKA> " + 
						"<PL>"+xmlText(inputPL)+"</PL>" + 
						"<ORGANIZATION_NAME>"+xmlText(inputOrgName)+"</ORGANIZATION_NAME> " + 
						"<PINCODE>"+xmlText(inputPincode)+"</PINCODE>" + 
						"<FINANCER>"+xmlText(inputfincier)+"</FINANCER>" + 
						"<PANCHAYAT>"+xmlText(inputPancahyat)+"</PANCHAYAT>" + 
						"<EMAILID>"+xmlText(inputEmailId)+"</EMAILID> " + 
						"<TMCELLPHONE>"+xmlText(inputAddMobileNo)+"</TMCELLPHONE>" + 
						"<ORGANIZATION_ID>"+xmlText(inputOrgID)+"</ORGANIZATION_ID> " + 
						"<CONTACT_ID xmlns=\"http://schemas.cordys.com/default_c7902c8d-48b3-11e3-e486-cc3e35945daf\" /><CITY>"+xmlText(inputCity)+"</CITY> " + 
						"<PTITLE>"+xmlText(inputTitle)+"</PTITLE>" + 
						"<STATE>"+xmlText(inputState)+"</STATE>" + 
						"<LOB>"+xmlText(inputLOB)+"</LOB> " + 
						"<ADDBRANDTML>"+xmlText(inputAddbrandtml)+"</ADDBRANDTML> " + 
						"<MOBILE>"+xmlText(inputMobileNo)+"</MOBILE> " + 
						"<PPL>"+xmlText(inputPPL)+"</PPL> " + 
						"<ADDBRANDCOMPTET>"+xmlText(inputAddbrandcomp)+"</ADDBRANDCOMPTET> " + 
						"<COUNTRY>India</COUNTRY> " + 
						"<PURPOSE>"+xmlText(inputPurpose)+"</PURPOSE> " + 
						"<FAMILYSIZE>"+xmlText(inputFamilysize)+"</FAMILYSIZE>" + 
						"<DISTANCETRAVEL>"+xmlText(inputDistTravelled)+"</DISTANCETRAVEL>" + 
						"<FNAME>"+xmlText(inputFName)+"</FNAME><LNAME>"+xmlText(inputLName)+"</LNAME> " + 
						"<EMP_ROW_ID>"+xmlText(dse.getEMP_ROW_ID())+"</EMP_ROW_ID> " + 
						"<LOGIN>"+xmlText(Login.LOGIN_ID)+"</LOGIN> " + 
						"<ADDRESS2>"+xmlText(inputAddressLine2)+"</ADDRESS2>" + 
						"<FINANCERID>"+xmlText(inputfincierId)+"</FINANCERID>" + 
						"<AREA /> " + 
						"<DISTRICT>"+xmlText(inputDistrict)+"</DISTRICT> " + 
						"<POSITION_ID>"+xmlText(inputPositionID)+"</POSITION_ID> " + 
						"<DRIVENBY>"+xmlText(inputDrivenby)+"</DRIVENBY> " + 
						"</bpmContactAndOpportunityCreation></SOAP:Body></SOAP:Envelope>";
			} else {
				// Creation without any address elements. It has no header and uses a different
				// operation name from the request above.
				this.req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"
						+ "<SOAP:Body><bpmCreateContactAndOptyWithoutAddress xmlns=\"http://schemas.cordys.com/default\">"
						+ "<SOURCE>"+xmlText(inputSource)+"</SOURCE> " + 
						"<DESCRIPTION>"+xmlText(inputRemarks)+"</DESCRIPTION> " + 
						"<OCCUPATION>"+xmlText(inputOccupation)+"</OCCUPATION> " + 
						"<PL>"+xmlText(inputPL)+"</PL> " + 
						"<ORGANIZATION_NAME>"+xmlText(inputOrgName)+"</ORGANIZATION_NAME> " + 
						"<FINANCER>"+xmlText(inputfincier)+"</FINANCER>" + 
						"  <EMAILID>"+xmlText(inputEmailId)+"</EMAILID>" + 
						"  <TMCELLPHONE>"+xmlText(inputAddMobileNo)+"</TMCELLPHONE>" + 
						"  <ORGANIZATION_ID>"+xmlText(inputOrgID)+"</ORGANIZATION_ID>  " + 
						"<CONTACT_ID xmlns=\"http://schemas.cordys.com/default_c7902c8d-48b3-11e3-e486-cc3e35945daf\" /> " + 
						" <PTITLE>"+xmlText(inputTitle)+"</PTITLE> " + 
						" <LOB>"+xmlText(inputLOB)+"</LOB> " + 
						" <ADDBRANDTML>"+xmlText(inputAddbrandtml)+"</ADDBRANDTML>  " + 
						"<MOBILE>"+xmlText(inputMobileNo)+"</MOBILE>   " + 
						"<PPL>"+xmlText(inputPPL)+"</PPL>   " + 
						"<ADDBRANDCOMPTET>"+xmlText(inputAddbrandcomp)+"</ADDBRANDCOMPTET>   " + 
						"<PURPOSE>"+xmlText(inputPurpose)+"</PURPOSE>  " + 
						"<FAMILYSIZE>"+xmlText(inputFamilysize)+"</FAMILYSIZE>  " + 
						"<DISTANCETRAVEL>"+xmlText(inputDistTravelled)+"</DISTANCETRAVEL>   " + 
						"<FNAME>"+xmlText(inputFName)+"</FNAME>   " + 
						"<LNAME>"+xmlText(inputLName)+"</LNAME>  " + 
						"<EMP_ROW_ID>"+xmlText(dse.getEMP_ROW_ID())+"</EMP_ROW_ID>   " + 
						"<LOGIN>"+xmlText(Login.LOGIN_ID)+"</LOGIN>    " + 
						"<FINANCERID>"+xmlText(inputfincierId)+"</FINANCERID>  " + 
						"<POSITION_ID>"+xmlText(inputPositionID)+"</POSITION_ID>   " + 
						"<DRIVENBY>"+xmlText(inputDrivenby)+"</DRIVENBY>  </bpmCreateContactAndOptyWithoutAddress></SOAP:Body></SOAP:Envelope>";
			}
		} else {
			if (AddContactAndCreateOpty.addFlag) {
				//New address is added then below updation code should be used
				if(inputAddress_id.equals("")){
					// The address Id is empty and the name is the timestamp in addressName. The
					// same contact and opportunity fields as the other update shapes are sent
					// alongside it.
					req="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:asi=\"http://siebel.com/asi/\" xmlns:con=\"http://www.siebel.com/xml/Contact%20Interface\"> " + 
							"<soapenv:Header/> " + 
							"<soapenv:Body> " + 
							"<asi:TMPCSiebelContactInsertOrUpdate_Input>  " + 
							"<ListOfContactInterface>    " + 
							"<Contact>  <Id>"+xmlText(inputContactID)+"</Id><CellularPhone>"+xmlText(inputMobileNo)+"</CellularPhone> <FirstName>"+xmlText(inputFName)+"</FirstName> <LastName>"+xmlText(inputLName)+"</LastName> <EmailAddress>"+xmlText(inputEmailId)+"</EmailAddress>    <ListOfOpportunity>    <Opportunity>   <Id>"+xmlText(inputOptyId)+"</Id><ParentProductLine>"+xmlText(inputPPL)+"</ParentProductLine><ProductLine>"+xmlText(inputPL)+"</ProductLine><TMLOB>"+xmlText(inputLOB)+"</TMLOB>" + 
							"<TMSorceOfContact>"+xmlText(inputSource)+"</TMSorceOfContact><TMPurpose>"+xmlText(inputPurpose)+"</TMPurpose> " + 
							"<OptyFinancierId>"+xmlText(inputfincierId)+"</OptyFinancierId> <OptyFinancier>"+xmlText(inputfincier)+"</OptyFinancier> " + 
							"<TMDistanceTravelled>"+xmlText(inputDistTravelled)+"</TMDistanceTravelled> <TMDrivenBy>"+xmlText(inputDrivenby)+"</TMDrivenBy>  <TMFamilySize>"+xmlText(inputFamilysize)+"</TMFamilySize> <TMAddnlBrandComptn>"+xmlText(inputAddbrandcomp)+"</TMAddnlBrandComptn> " + 
							"<TMAddnlBrandTML>"+xmlText(inputAddbrandtml)+"</TMAddnlBrandTML> " + 
							"<Description>"+xmlText(inputRemarks)+"</Description>   </Opportunity>  </ListOfOpportunity>  <ListOfPersonalAddress>  <PersonalAddress>  <Id>"+xmlText(inputAddress_id)+"</Id>  <PersonalAddressName>"+xmlText(addressName)+"</PersonalAddressName>   <PersonalStreetAddress>"+xmlText(inputAddressLine1)+"</PersonalStreetAddress>   <PersonalStreetAddress2>"+xmlText(inputAddressLine2)+"</PersonalStreetAddress2>" + 
							"  <TMArea />   <PersonalCountry>India</PersonalCountry>   <PersonalState>"+xmlText(inputState)+"</PersonalState>   <TMDistrict>"+xmlText(inputDistrict)+"</TMDistrict>" + 
							"  <PersonalCity>"+xmlText(inputCity)+"</PersonalCity>   <TMTaluka>"+xmlText(inputTaluka)+"</TMTaluka> " + 
							"   <PersonalPostalCode>"+xmlText(inputPincode)+"</PersonalPostalCode>   <TMPanchayat>"+xmlText(inputPancahyat)+"</TMPanchayat> " + 
							"</PersonalAddress>  </ListOfPersonalAddress> <PersonalTitle>"+xmlText(inputTitle)+"</PersonalTitle> <INSOccupation>"+xmlText(inputOccupation)+"</INSOccupation> <TMCellPhone>"+xmlText(inputAddMobileNo)+"</TMCellPhone>  </Contact></ListOfContactInterface> <asi:StatusObject>?</asi:StatusObject> </asi:TMPCSiebelContactInsertOrUpdate_Input>   </soapenv:Body></soapenv:Envelope>";
				}else{
					// Rewrites the known address record. It sends its Id, inputintegrationid and
					// inputpersonaladdname instead of a generated name.
					req="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:asi=\"http://siebel.com/asi/\" xmlns:con=\"http://www.siebel.com/xml/Contact%20Interface\"> " + 
							"<soapenv:Header/> " + 
							"<soapenv:Body> " + 
							"<asi:TMPCSiebelContactInsertOrUpdate_Input>  " + 
							"<ListOfContactInterface>    " + 
							"<Contact>  <Id>"+xmlText(inputContactID)+"</Id><CellularPhone>"+xmlText(inputMobileNo)+"</CellularPhone> <FirstName>"+xmlText(inputFName)+"</FirstName> <LastName>"+xmlText(inputLName)+"</LastName> <EmailAddress>"+xmlText(inputEmailId)+"</EmailAddress>    <ListOfOpportunity>    <Opportunity>   <Id>"+xmlText(inputOptyId)+"</Id><ParentProductLine>"+xmlText(inputPPL)+"</ParentProductLine><ProductLine>"+xmlText(inputPL)+"</ProductLine><TMLOB>"+xmlText(inputLOB)+"</TMLOB>" + 
							"<TMSorceOfContact>"+xmlText(inputSource)+"</TMSorceOfContact><TMPurpose>"+xmlText(inputPurpose)+"</TMPurpose> " + 
							"<OptyFinancierId>"+xmlText(inputfincierId)+"</OptyFinancierId> <OptyFinancier>"+xmlText(inputfincier)+"</OptyFinancier> " + 
							"<TMDistanceTravelled>"+xmlText(inputDistTravelled)+"</TMDistanceTravelled> <TMDrivenBy>"+xmlText(inputDrivenby)+"</TMDrivenBy>  <TMFamilySize>"+xmlText(inputFamilysize)+"</TMFamilySize> <TMAddnlBrandComptn>"+xmlText(inputAddbrandcomp)+"</TMAddnlBrandComptn> " + 
							"<TMAddnlBrandTML>"+xmlText(inputAddbrandtml)+"</TMAddnlBrandTML> " + 
							"<Description>"+xmlText(inputRemarks)+"</Description>   </Opportunity>  </ListOfOpportunity>  <ListOfPersonalAddress>  <PersonalAddress>  <Id>"+xmlText(inputAddress_id)+"</Id><IntegrationId>"+xmlText(inputintegrationid)+"</IntegrationId>"
									+"  <PersonalAddressName>"+xmlText(inputpersonaladdname)+"</PersonalAddressName>   <PersonalStreetAddress>"+xmlText(inputAddressLine1)+"</PersonalStreetAddress>   <PersonalStreetAddress2>"+xmlText(inputAddressLine2)+"</PersonalStreetAddress2>" + 
							"  <TMArea />   <PersonalCountry>India</PersonalCountry>   <PersonalState>"+xmlText(inputState)+"</PersonalState>   <TMDistrict>"+xmlText(inputDistrict)+"</TMDistrict>   <PersonalCity>"+xmlText(inputCity)+"</PersonalCity>   <TMTaluka>"+xmlText(inputTaluka)+"</TMTaluka> " + 
							"   <PersonalPostalCode>"+xmlText(inputPincode)+"</PersonalPostalCode>   <TMPanchayat>"+xmlText(inputPancahyat)+"</TMPanchayat> " + 
							"</PersonalAddress>  </ListOfPersonalAddress> <PersonalTitle>"+xmlText(inputTitle)+"</PersonalTitle> <INSOccupation>"+xmlText(inputOccupation)+"</INSOccupation> <TMCellPhone>"+xmlText(inputAddMobileNo)+"</TMCellPhone>  </Contact></ListOfContactInterface> <asi:StatusObject>?</asi:StatusObject> </asi:TMPCSiebelContactInsertOrUpdate_Input>   </soapenv:Body></soapenv:Envelope>";	
				}				
			} else {
				// Update without ListOfPersonalAddress, so none of the address inputs are sent on
				// this path.
				req="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:asi=\"http://siebel.com/asi/\" xmlns:con=\"http://www.siebel.com/xml/Contact%20Interface\"> " + 
						"<soapenv:Header/> " + 
						"<soapenv:Body> " + 
						"<asi:TMPCSiebelContactInsertOrUpdate_Input>  " + 
						"<ListOfContactInterface>    " + 
						"<Contact>  <Id>"+xmlText(inputContactID)+"</Id><CellularPhone>"+xmlText(inputMobileNo)+"</CellularPhone> <FirstName>"+xmlText(inputFName)+"</FirstName> <LastName>"+xmlText(inputLName)+"</LastName> <EmailAddress>"+xmlText(inputEmailId)+"</EmailAddress>    <ListOfOpportunity>    <Opportunity>   <Id>"+xmlText(inputOptyId)+"</Id><ParentProductLine>"+xmlText(inputPPL)+"</ParentProductLine>  <ProductLine>"+xmlText(inputPL)+"</ProductLine>  <TMLOB>"+xmlText(inputLOB)+"</TMLOB>" + 
						"<TMSorceOfContact>"+xmlText(inputSource)+"</TMSorceOfContact><TMPurpose>"+xmlText(inputPurpose)+"</TMPurpose> " + 
						"<OptyFinancierId>"+xmlText(inputfincierId)+"</OptyFinancierId> <OptyFinancier>"+xmlText(inputfincier)+"</OptyFinancier> " + 
						"<TMDistanceTravelled>"+xmlText(inputDistTravelled)+"</TMDistanceTravelled> <TMDrivenBy>"+xmlText(inputDrivenby)+"</TMDrivenBy>  <TMFamilySize>"+xmlText(inputFamilysize)+"</TMFamilySize> <TMAddnlBrandComptn>"+xmlText(inputAddbrandcomp)+"</TMAddnlBrandComptn> " + 
						"<TMAddnlBrandTML>"+xmlText(inputAddbrandtml)+"</TMAddnlBrandTML> <Description>"+xmlText(inputRemarks)+"</Description>   </Opportunity>  </ListOfOpportunity>"
						+ " <PersonalTitle>"+xmlText(inputTitle)+"</PersonalTitle> <INSOccupation>"+xmlText(inputOccupation)+"</INSOccupation> <TMCellPhone>"+xmlText(inputAddMobileNo)+"</TMCellPhone>  </Contact></ListOfContactInterface> <asi:StatusObject>?</asi:StatusObject> </asi:TMPCSiebelContactInsertOrUpdate_Input>   </soapenv:Body></soapenv:Envelope>";
			}
		}

		String createMessage = "Please wait while we create opportunity for the contact.";
		String updateMessage = "Please wait while we update opportunity for the contact.";
		mProgressDialog = new ProgressDialog(context);
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		mProgressDialog.setCancelable(false);
		// Set a title for progress dialog
		mProgressDialog.setTitle(R.string.app_name);
		// Keyed on inputOptyId, the same test that chose create or update requests above.
		if (inputOptyId.equals(""))
			mProgressDialog.setMessage(createMessage);
		else
			mProgressDialog.setMessage(updateMessage);
		mProgressDialog.show();

		Log.d("### Opty Creation Rerquest >> ", req);
	}

	@Override
	protected Void doInBackground(Void... params) {

		// The session artifact is read when the task runs and is appended to the base URL from
		// resources. Each call of this task and of the inner tasks reads it again.
		samlartifact=Login.getSamlArt();
        _url=context.getResources().getString(R.string.URL)+samlartifact;
		soapConnection sc = new soapConnection(_url, req.getBytes(), context);
		// The reply body is parsed below. If it is null, the StringReader constructor throws, and
		// the catch block sets the generic error message.
		String xml = sc.getResponce();
		// Log the endpoint without the SAML artifact
		Log.d("### Opty Creation URL >> ", context.getResources().getString(R.string.URL));
		Log.d("### Opty Creation Response >> ", xml);

		// Any exception ends the parse and replaces message with the error text. flag keeps
		// whatever value it had reached, and cd, sd and _adList keep what was filled so far.
		try {

			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xmlParser = factory.newPullParser();

			xmlParser.setInput(new StringReader(xml));

			int eventType = xmlParser.getEventType();
			// Holds the S_OPTY element currently being read. A new one is created at each S_OPTY
			// start tag and added to _adList at its end tag.
			AddContactAndCreateOptyData ad = null;
			while (eventType != XmlPullParser.END_DOCUMENT) {

				// Only START_TAG and END_TAG are handled. Text and other events fall through to
				// next(), and values are read on demand with nextText.
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName_Start = xmlParser.getName();

					
					// On the update path, the reply's values are not read. ListOfContactInterface
					// marks success, and each Id start tag fills cd and sd again from the inputs
					// with the same values. The message then names inputOptyId.
					if (!inputContactID.equals("")) {
						if (tagName_Start
								.equalsIgnoreCase("ListOfContactInterface")) {
							flag=true;
						} else if (tagName_Start.equalsIgnoreCase("Id")) {
							
							Log.d("Update", inputContactID);
							cd.setContactId(inputContactID);
							cd.setFName(inputFName);
							cd.setLName(inputLName);
							cd.setMobile_no(inputMobileNo);
							cd.setOccupation(inputOccupation);
							cd.setCEmail(inputEmailId);
							cd.setAlternate_Mob_no(inputAddMobileNo);
							cd.setTitle(inputTitle);
							cd.setRemarks(inputRemarks);

							sd.PPL_NAME = inputPPL;
							sd.LOB = inputLOB;
							sd.SOURCE = inputSource;
							sd.OPTY_ID = inputOptyId;
							sd.Driven_by=inputDrivenby;
							sd.DIST_TRAVELLED=inputDistTravelled;
							sd.Add_Brand_comp=inputAddbrandcomp;
							sd.Add_Brand_tml=inputAddbrandtml;
							sd.purchase_purpose=inputPurpose;
							sd.family_size=inputFamilysize;
							sd.financiername=inputfincier;
							
							message = "Opportunity updated successfully . \n"+ "Opportunity ID : " + inputOptyId;
						}
						
					} else {

						// On the create path, values come from the reply. Later tags overwrite
						// message, so the last MESSAGE, err or OPTY_ID tag in document order
						// decides the text shown.
						if (tagName_Start.equalsIgnoreCase("S_OPTY")) {
							ad = new AddContactAndCreateOptyData();
						} else if (tagName_Start.equalsIgnoreCase("ACTIVITY_ID")) {
							
							// Success on create depends on an ACTIVITY_ID in the reply. An OPTY_ID
							// alone leaves flag false.
							ad.ACTIVITY_ID = xmlParser.nextText();
							flag = true;
						} else if (tagName_Start
								.equalsIgnoreCase("ACTIVITY_TYPE")) {
							ad.ACTIVITY_TYPE = xmlParser.nextText();
						} else if (tagName_Start
								.equalsIgnoreCase("ACTIVITY_STATUS")) {
							ad.ACTIVITY_STATUS = xmlParser.nextText();
						} else if (tagName_Start
								.equalsIgnoreCase("PLANNED_START_DATE")) {
							// Server times arrive as date, "T", then time. The "T" is swapped for
							// a space so the pattern can parse the value. Five hours thirty
							// minutes are then added, and the "T" is put back. For example,
							// T10:45:20 becomes T16:15:00, and T20:00:00 becomes T01:30:00 on the
							// next day.
							ad.PLANNED_START_DATE = xmlParser.nextText();
							// "kk" is the 1–24 hour field, and Locale.ENGLISH keeps the digits
							// ASCII whatever the device locale.
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
							try {
								Calendar cal = Calendar.getInstance();
								Date dateSys = sdf.parse(ad.PLANNED_START_DATE
										.replace("T", " "));
								// Date.getYear counts from 1900, hence the + 1900. Seconds are set
								// to 0, so the converted time drops the server's seconds.
								cal.set(dateSys.getYear() + 1900,
										dateSys.getMonth(), dateSys.getDate(),
										dateSys.getHours(),
										dateSys.getMinutes(), 0);
								// Calendar.add carries overflow into the next field, so an hour
								// past 23 rolls the day, and a day past month end rolls the month
								// and year.
								cal.add(Calendar.HOUR_OF_DAY, 5);
								cal.add(Calendar.MINUTE, 30);
								dateSys = cal.getTime();
								ad.PLANNED_START_DATE = sdf.format(dateSys)
										.replace(" ", "T");
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (tagName_Start.equalsIgnoreCase("ACTUAL_DATE")) {
							// Same conversion as PLANNED_START_DATE: parse with a space in place
							// of "T", drop seconds, add 5:30, then format back with "T".
							ad.ACTUAL_DATE = xmlParser.nextText();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
							try {
								Calendar cal = Calendar.getInstance();
								Date dateSys = sdf.parse(ad.ACTUAL_DATE
										.replace("T", " "));
								cal.set(dateSys.getYear() + 1900,
										dateSys.getMonth(), dateSys.getDate(),
										dateSys.getHours(),
										dateSys.getMinutes(), 0);
								cal.add(Calendar.HOUR_OF_DAY, 5);
								cal.add(Calendar.MINUTE, 30);
								dateSys = cal.getTime();
								ad.ACTUAL_DATE = sdf.format(dateSys).replace(
										" ", "T");
							} catch (ParseException e) {
								e.printStackTrace();
							}
						} else if (tagName_Start.equalsIgnoreCase("OPTY_ID")) {
							// The creation date is the device's current time in the same "T" form,
							// not a value from the reply.
							Calendar cal = Calendar.getInstance();
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd kk:mm:ss", Locale.ENGLISH);
							String strDate = sdf.format(cal.getTime()).replace(
									" ", "T");
							sd.CREATION_DATE = strDate;
							sd.OPTY_ID = xmlParser.nextText();
							// A new opportunity is given this fixed sale stage text for the next
							// screen.
							sd.SALE_STAGE = "02 Open Green Form";
							sd.PPL_NAME = inputPPL;
							sd.LOB = inputLOB;
							sd.SOURCE = inputSource;
							sd.Driven_by=inputDrivenby;
							sd.DIST_TRAVELLED=inputDistTravelled;
							sd.Add_Brand_comp=inputAddbrandcomp;
							sd.Add_Brand_tml=inputAddbrandtml;
							sd.purchase_purpose=inputPurpose;
							sd.family_size=inputFamilysize;
							sd.financiername=inputfincier;
							message = "Opportunity created successfully. \n"
									+ "Opportunity ID : " + sd.OPTY_ID;
						} else if (tagName_Start.equalsIgnoreCase("CONTACT_ID")) {
							
							// The contact's details come from the form, and only its id comes from
							// the reply.
							cd.setFName(inputFName);
							cd.setLName(inputLName);
							cd.setMobile_no(inputMobileNo);
							cd.setOccupation(inputOccupation);
							cd.setCEmail(inputEmailId);
							cd.setAlternate_Mob_no(inputAddMobileNo);
							cd.setTitle(inputTitle);
							cd.setContactId(xmlParser.nextText());
							cd.setRemarks(inputRemarks);
						} else if (tagName_Start.equalsIgnoreCase("MESSAGE")) {
							
							// Server text replaces any earlier message, including a success text
							// set by OPTY_ID before it.
							message = xmlParser.nextText();
						} else if (tagName_Start.equalsIgnoreCase("err")) {
							
							message = xmlParser.nextText();
						}
					}

					break;
				case XmlPullParser.END_TAG:
					String tagName_End = xmlParser.getName();

					// END_TAG matters only on the create path, where it closes the current S_OPTY
					// entry.
					if (inputContactID.equals("")) {
						if (tagName_End.equalsIgnoreCase("S_OPTY")) {
							// ad is set to null after it is added, so each S_OPTY entry is added
							// once.
							_adList.add(ad);
							ad = null;
						}
					}

					break;
				}
				// Advances to the next event. The loop stops at END_DOCUMENT.
				eventType = xmlParser.next();
			}

		} catch (Exception e) {
			message = "An error occured while trying to create opportunity.";
		}

		return null;
	}

	// To get character data from XML node
	public static String getCharacterDataFromElement(Element e) {
		// Only the first child node is read. If that node is text or CDATA, its data is returned;
		// if it is an element or absent, "" is returned. e must not be null. Text split over
		// several nodes gives only the first part unless the document was normalized first.
		Node child = e.getFirstChild();
		String data = "";
		if (child instanceof CharacterData) {
			CharacterData cd = (CharacterData) child;
			data = cd.getData();
		}
		return data;
	}

	// Escapes a value for use as XML character data
	private static String xmlText(Object value) {
		// A null value gives null. When that null is concatenated into a request string, it
		// appears as the four letters null.
		if (value == null) {
			return null;
		}
		// toString lets any object be escaped. The builder starts at the input length, since the
		// output is never shorter.
		String text = value.toString();
		StringBuilder sb = new StringBuilder(text.length());
		// Each of & < > " ' becomes its entity, and every other character is copied unchanged. For
		// example, A&B <x> becomes A&amp;B &lt;x&gt;.
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&apos;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Queries the contact whose id is in cd and picks out its primary PersonalAddress
	 * (IsPrimaryMVG="Y"). It keeps that address's Id, IntegrationId and PersonalAddressName, then
	 * passes them to UpdateOptyTaluka. It is started from the outer task's OK handler, after cd
	 * has been filled.
	 */
	public class GetAddressDetails extends AsyncTask<String, Void,Boolean>{
		String req;
		Context context;
		ProgressDialog progressDialog;
		/**
		 * addressId, PersonalAddressName and IntegrationId start empty and stay empty when no
		 * primary address is found.
		 */
		String addressId = "" , message="Unable to fetch the contact's address.",url,PersonalAddressName="",IntegrationId="",assignedId="",SAMLARTIFACT; 
		 
		public GetAddressDetails(Context context) {
			this.context = context;
		}
		
		@Override
		protected void onPreExecute() {
			// The request is built on the UI thread from cd's contact id, the value set by the
			// outer parse. The dialog cannot be cancelled until onPostExecute closes it.
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we fetch data.");
			progressDialog.setTitle(R.string.app_name);
			progressDialog.show();
			req = "<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\">"+
					"<SOAP:Body><SiebelContactQueryById_Input xmlns=\"http://siebel.com/asi/\">"+
					"<PrimaryRowId>"+xmlText(cd.getContactId())+"</PrimaryRowId>"+
					"</SiebelContactQueryById_Input>"+
					" </SOAP:Body></SOAP:Envelope>";
			Log.d("Get address details >> Request ",req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// The artifact is read again for this call and appended to the resource URL, in the
			// same way as the outer task.
			SAMLARTIFACT=Login.getSamlArt();
			url=context.getResources().getString(R.string.URL)+SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean found=false;
			String xml = sc.getResponce();
			try {
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				// The parse is namespace-aware, and elements are then found by tag name below.
				dbf.setNamespaceAware(true);
				DocumentBuilder db = dbf.newDocumentBuilder();
				InputSource is = new InputSource();
				Log.d("address details", xml);
				is.setCharacterStream(new StringReader(xml));
				Document doc = db.parse(is);
				// normalize joins adjacent text nodes, so getCharacterDataFromElement reads each
				// child's whole text as one node.
				doc.getDocumentElement().normalize();
				NodeList nodes =doc.getElementsByTagName("PersonalAddress");
				// Each primary address overwrites the values kept so far. If two are marked Y, the
				// later one in the document wins.
				for (int k = 0; k < nodes.getLength(); k++) {
					Element element = (Element) nodes.item(k);
					// getAttribute returns "" when the attribute is missing, so such an address
					// counts as not primary.
					String primary=element.getAttribute("IsPrimaryMVG");
					System.out.println("primary"+primary);
					if(primary.equals("Y")){
						found=true;
						NodeList ids = element.getElementsByTagName("Id");
						// Assumes the primary address has Id, IntegrationId and
						// PersonalAddressName children. getCharacterDataFromElement is called on
						// item(0) for each one.
						Element idElement = (Element) ids.item(0);
						addressId = getCharacterDataFromElement(idElement);
						Log.d(" addressId : " , addressId);
						NodeList integrationIds = element.getElementsByTagName("IntegrationId");
						Element integrationIdElement = (Element) integrationIds.item(0);
						 IntegrationId = getCharacterDataFromElement(integrationIdElement);
						 NodeList addressNames = element.getElementsByTagName("PersonalAddressName");
							Element addressNameElement = (Element) addressNames.item(0);
							 PersonalAddressName = getCharacterDataFromElement(addressNameElement);
						
					}
				}	
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			} catch (SAXException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			// Returns true only when a primary address was found. On false, onPostExecute shows
			// message.
			return found;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// On success, the three values kept from the primary address go to UpdateOptyTaluka,
			// which writes the form's address onto that record.
			if(result)
			{
				new UpdateOptyTaluka(addressId, context, IntegrationId, PersonalAddressName).execute();
			}
			else
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// A null listener on the button just closes the dialog, so the user stays on the
				// current screen.
				builder.setMessage(message).setPositiveButton("OK", null);
				builder.setTitle(context.getResources().getString(R.string.app_name));
				builder.show();
			}
		}
		
	}
	
	
	/**
	 * Sends a request that makes dse's position the primary sales rep on opportunity sd.OPTY_ID of
	 * cd's contact. On success, it runs UpdateOptyTaluka when addFlag is set, or otherwise opens
	 * CreateActivityNewOpty. The address values it is built with are only passed through to
	 * UpdateOptyTaluka.
	 */
	public class OpportunityUpdateAfterAssign extends AsyncTask<String, Void, Boolean>{
		 /**
		  * message keeps its "not assigned" text unless a ListOfContactInterface start tag clears
		  * it or an empty artifact replaces it.
		  */
		 String req,message="Opty not assigned",pos_id,SAMLARTIFACT;
		 Context context;
		 String url;
		 ProgressDialog progressDialog;
		 String PersonalAddressName,IntegrationId,addressId;

		 
		public OpportunityUpdateAfterAssign(String addressID, Context context,String IntegrationId,String PersonalAddressName)
		{
			this.context=context;
			this.PersonalAddressName=PersonalAddressName;
			this.IntegrationId=IntegrationId;
			this.addressId=addressID;
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we assign opty.");
			progressDialog.setTitle(R.string.app_name);
			progressDialog.show();
			// Only ids are sent: the contact, the opportunity, and one OpportunityRelatedSalesRep
			// marked IsPrimaryMVG="Y" with the position id.
			req="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:asi=\"http://siebel.com/asi/\" xmlns:con=\"http://www.siebel.com/xml/Contact%20Interface\"> " + 
					"<soapenv:Header/> " + 
					"<soapenv:Body> " + 
					"<asi:TMPCSiebelContactInsertOrUpdate_Input>  " + 
					"<ListOfContactInterface>    " + 
					"<Contact>  <Id>"+xmlText(cd.getContactId())+"</Id>    <ListOfOpportunity>    <Opportunity>   <Id>"+xmlText(sd.OPTY_ID)+"</Id>   <ListOfOpportunityRelatedSalesRep>     <OpportunityRelatedSalesRep IsPrimaryMVG=\"Y\">  <Id>"+xmlText(dse.getPositionID())+"</Id>    </OpportunityRelatedSalesRep>     </ListOfOpportunityRelatedSalesRep>   </Opportunity>  </ListOfOpportunity>  </Contact></ListOfContactInterface> <asi:StatusObject>?</asi:StatusObject> </asi:TMPCSiebelContactInsertOrUpdate_Input>   </soapenv:Body></soapenv:Envelope>";
			Log.d("Assign opty >> Request"+" ",req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			SAMLARTIFACT=Login.getSamlArt();
			url=context.getResources().getString(R.string.URL)+SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean assigned=false;
			String xml = sc.getResponce();
			Log.d("Assign opty >> Response ",xml);
			// An empty artifact sets false and a network message, whatever the reply was. The
			// reply is parsed only when an artifact was present.
			if(SAMLARTIFACT.equalsIgnoreCase(""))
			{
				assigned=false;
				message="Unable to communicate with server. Please check your network connection and try after sometime.";
			}
			else
			{
				try {

					XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					factory.setNamespaceAware(true);
					XmlPullParser xmlParser;

					xmlParser = factory.newPullParser();

					xmlParser.setInput(new StringReader (xml ) );
					int eventType = xmlParser.getEventType();
					while (eventType != XmlPullParser.END_DOCUMENT){

						switch (eventType){

						case XmlPullParser.START_DOCUMENT:
							break;
						case XmlPullParser.START_TAG:

							String tagName_Start=xmlParser.getName();
							// The start tag clears message, and the matching end tag sets
							// assigned. The reply must reach the closing ListOfContactInterface to
							// count as assigned.
							if(tagName_Start.equalsIgnoreCase("ListOfContactInterface"))
							{
								message="";
							}					
							break;
						case XmlPullParser.END_TAG:

							String tagName_End=xmlParser.getName();
							if(tagName_End.equalsIgnoreCase("ListOfContactInterface"))
							{
								assigned=true;
							}		
							break;
						}
						eventType = xmlParser.next();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return assigned;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			if(result)
			{
				// With addFlag set, the address still has to be written, and UpdateOptyTaluka does
				// the final routing. Otherwise the extras match the outer create route.
				if (AddContactAndCreateOpty.addFlag) {
					new UpdateOptyTaluka(addressId, context, IntegrationId, PersonalAddressName).execute();		
			    } else {
				
					Intent mainIntent = new Intent(context, CreateActivityNewOpty.class);
					mainIntent.putExtra("MOBILE_NUMBER", details._mobileNo);
					mainIntent.putExtra("SELECTCONTACT", sd);
					mainIntent.putExtra("CONTACT", cd);
					mainIntent.putExtra("Details", details);
					mainIntent.putExtra("dse", dse);
					mainIntent.putExtra("list", _adList);
					((Activity) context).finish();
					context.startActivity(mainIntent);	
				}	
			}
			else
			{
				// A Toast, not a dialog, shows the failure text here.
				Toast.makeText(context,message,Toast.LENGTH_LONG).show();
			}
			
			
		}
	}
	
	
	/**
	 * Writes the entered address fields onto the given address record of the contact. The final
	 * routing depends on this task's result.
	 */
	public class UpdateOptyTaluka extends AsyncTask<String, Void,Boolean>{
		/**
		 * Shown only when the update fails. The success route does not display it.
		 */
		String req,message="An error occured while trying to update.";
		Context context;
		ProgressDialog progressDialog;
		String url,SAMLARTIFACT; 
		String PersonalAddressName,IntegrationId,addressId;
		 
		/**
		 * Receives the primary address's id, integration id and name found by GetAddressDetails.
		 * These identify the record, and the address fields themselves are taken from the outer
		 * task's inputs.
		 */
		public UpdateOptyTaluka(String addressID, Context context,String IntegrationId,String PersonalAddressName) {
			this.context = context;
			this.PersonalAddressName=PersonalAddressName;
			this.IntegrationId=IntegrationId;
			this.addressId=addressID;
		}
		
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please wait while we fetch data.");
			progressDialog.setTitle(R.string.app_name);
			progressDialog.show();
			 // The contact Id comes from cd. Id, IntegrationId and PersonalAddressName pick the
			 // address record, and the remaining fields are the form's address with country India
			 // and an empty area. Only here is ListOfContactInterface sent under the con: prefix.
			 req="<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:asi=\"http://siebel.com/asi/\" xmlns:con=\"http://www.siebel.com/xml/Contact%20Interface\"> " + 
			 		"<soapenv:Header/> " + 
			 		"<soapenv:Body><asi:TMPCSiebelContactInsertOrUpdate_Input><con:ListOfContactInterface><Contact> " + 
			 		"<Id>"+xmlText(cd.getContactId())+"</Id>" + 
			 		"<ListOfPersonalAddress> <PersonalAddress> <Id>"+xmlText(addressId)+"</Id> " + 
			 		"<IntegrationId>"+xmlText(IntegrationId)+"</IntegrationId>  <PersonalAddressName>"+xmlText(PersonalAddressName)+"</PersonalAddressName> <PersonalStreetAddress>"+xmlText(inputAddressLine1)+"</PersonalStreetAddress> " + 
			 		"<PersonalStreetAddress2>"+xmlText(inputAddressLine2)+"</PersonalStreetAddress2> " + 
			 		"<TMArea></TMArea> <PersonalCountry>India</PersonalCountry> <PersonalState>"+xmlText(inputState)+"</PersonalState> <TMDistrict>"+xmlText(inputDistrict)+"</TMDistrict> " + 
			 		"<PersonalCity>"+xmlText(inputCity)+"</PersonalCity>  <TMTaluka>"+xmlText(inputTaluka)+"</TMTaluka>  " + 
			 		"<PersonalPostalCode>"+xmlText(inputPincode)+"</PersonalPostalCode>  <TMPanchayat>"+xmlText(inputPancahyat)+"</TMPanchayat>  " + 
			 		"</PersonalAddress>  </ListOfPersonalAddress>  </Contact> " + 
			 		"</con:ListOfContactInterface>  " + 
			 		"<asi:StatusObject>?</asi:StatusObject>  " + 
			 		"</asi:TMPCSiebelContactInsertOrUpdate_Input>   </soapenv:Body></soapenv:Envelope>";
			Log.d("Get address details >> Request"+" ",req);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			// A fresh artifact is read for this call, in the same way as in the other tasks.
			SAMLARTIFACT=Login.getSamlArt();
			url=context.getResources().getString(R.string.URL)+SAMLARTIFACT;
			soapConnection sc = new soapConnection(url, req.getBytes(), context);
			Boolean updated=false;
			String xml = sc.getResponce();
			Log.d("update address ", xml);
			try {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				factory.setNamespaceAware(true);
				XmlPullParser xmlParser;

				xmlParser = factory.newPullParser();

				xmlParser.setInput(new StringReader(xml));
				int eventType = xmlParser.getEventType();
				// Only start tags are checked. A ListOfContactInterface anywhere in the reply sets
				// updated, even if no Id follows.
				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						String tagName_Start = xmlParser.getName();
						if (tagName_Start
								.equalsIgnoreCase("ListOfContactInterface")) {
							// A ListOfContactInterface in the answer is this task's success.
							updated = true;
						} else if (tagName_Start.equalsIgnoreCase("Id")) {

							// Only sets the message text, which onPostExecute shows only on the
							// failure branch.
							Log.d("Update", inputContactID);						
							message = "Opportunity updated successfully. \n"
									+ "Opportunity ID : " + inputOptyId;
						}
						break;
					}
					eventType = xmlParser.next();
				}
			} catch (Exception e) {
				// updated keeps the value reached before the exception, so an error after the
				// ListOfContactInterface tag still reports success.
				message = "An error occured while trying to create opportunity.";
			}
			return updated;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			
			// The routes mirror the outer OK handler: a new contact opens CreateActivityNewOpty,
			// an unchanged product line opens SelectContact, and a changed product line runs
			// bpmProductUpdation.
			if (result) {
				if (inputContactID.equals("")) {
					Intent mainIntent = new Intent(context, CreateActivityNewOpty.class);
					mainIntent.putExtra("MOBILE_NUMBER", details._mobileNo);
					mainIntent.putExtra("SELECTCONTACT", sd);
					mainIntent.putExtra("CONTACT", cd);
					mainIntent.putExtra("Details", details);
					mainIntent.putExtra("dse", dse);
					mainIntent.putExtra("list", _adList);
					((Activity) context).finish();
					context.startActivity(mainIntent);
					((Activity) context).finish();
				} else {
					// preslectedPPL is compared with the form's PPL. If they are equal, only
					// contact and address data changed.
					if (AddContactAndCreateOpty.preslectedPPL.equals(inputPPL)) {
						Intent mainIntent = new Intent(context, SelectContact.class);
						mainIntent.putExtra("MOBILE_NUMBER", details._mobileNo);
						mainIntent.putExtra("CONTACT", cd);
						mainIntent.putExtra("Details", details);
						mainIntent.putExtra("dse1", dse);
						((Activity) context).finish();
						context.startActivity(mainIntent);
						((Activity) context).finish();
					} else {

							// context is cast back to Activity, which matches the Activity the
							// outer task passed in through GetAddressDetails.
							new bpmProductUpdation((Activity) context, lobPPLdetails, details, dse, cd, sd,inputProduct_id).execute();
						
					}
				}

			} else {
				// Shows message, which is the default error text, the exception text or the Id
				// success text, and leaves the user on the current screen.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message).setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

								dialog.cancel();

							}
						});

				builder.setTitle(context.getResources().getString(R.string.app_name));
				builder.show();
			}
		}
		
	}

}
