/*
 * Fills one contact-and-opportunity form and sends it in two server steps, split between the
 * activity and two AsyncTasks. onCreate prefills the fields from the intent and then snapshots the
 * address. onStart loads the product lines once into the spinner. Submit reads the form, looks up
 * the chosen line's LOB and PL, and only then calls save. The public statics addFlag and
 * preslectedPPL are written here and read by getPPLsThread and by whatever runs after save, while
 * Login's session statics are carried across recreation and a 30-minute idle check guards every
 * resume.
 */
package com.rendania.SmartTracker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rendania.SmartTracker.connect.soapConnection;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Adds a contact with a new opportunity (from ContactList's add icon) or updates a contact and
 * its opportunity (from ActivityList's Update button, "FromActivity1" = "ActivityList"). The
 * product line is chosen from GetPPLs, its LOB and default PL come from
 * GetLOBAndDefaultPLFormPPLMob, then bpmContactAndOpportunityCreation sends, reports and routes.
 */
public class AddContactAndCreateOpty extends Activity {
	/** True when the address block differs from what the screen opened with. */
	public static boolean addFlag;
	/** The product line shown when the screen opened: the opportunity's in update mode, else "". */
	public static String preslectedPPL;

	/**
	 * Placeholder at spinner position 0, which shifts every product line by one: spinner position
	 * n holds _pplDetailsList entry n - 1.
	 */
	String SELECTPPL = "Select Brand(PPL)";
	/**
	 * Passed on to every screen this one starts and to the save task; it comes from "dse1" in
	 * update mode and from "dse" otherwise.
	 */
	DSEDetails dse;
	/**
	 * Starts empty and is replaced by the "Contact data" extra in update mode; save reads its ids
	 * only when sd is set.
	 */
	ContactDetails cd = new ContactDetails();
	/** The opportunity to update; null when creating. */
	SelectContactData sd = null;
	/**
	 * Filled by getPPLsThread in response order. While it is empty, each onStart fetches again, so
	 * a failed load is retried when the screen comes back.
	 */
	ArrayList<PPL> _pplDetailsList = new ArrayList<PPL>();
	/**
	 * openedAddress is the address() text taken at the end of onCreate; productId is the chosen
	 * line's row id, "" until submit sets it.
	 */
	String openedAddress, productId = "";
	/**
	 * Both the snapshot and submit's comparison walk this array, so a field added here makes its
	 * edits count toward addFlag.
	 */
	int[] address = { R.id.txtAddressLine1, R.id.txtAddressLine2, R.id.txtState, R.id.txtDistrict, R.id.txtCity,
			R.id.txtTaluka, R.id.txtPanchayat, R.id.txtPincode };

	/**
	 * Login keeps the session in statics, which are lost if the process is killed in the
	 * background; the bundle carries them back to onCreate.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("SAMLARTIFACT", Login.getSamlArt());
		outState.putString("LOGIN_ID", Login.LOGIN_ID);
		outState.putString("DIV_ID", Login.DIV_ID);
		outState.putString("ACCOUNT_ID", Login.ACCOUNT_ID);
		outState.putString("ACCT_NAME", Login.ACCT_NAME);
		outState.putString("ORG", Login.ORG);
		outState.putSerializable("cal", Login.getCal());
		outState.putSerializable("today", Login.getToday());
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a recreated activity gets a bundle, and restoring here happens before onStart
		// checks the session artifact.
		if (savedInstanceState != null) {
			Login.setCal((Calendar) savedInstanceState.getSerializable("cal"));
			Login.setToday((Calendar) savedInstanceState.getSerializable("today"));
			Login.setSamlArt(savedInstanceState.getString("SAMLARTIFACT"));
			Login.LOGIN_ID = savedInstanceState.getString("LOGIN_ID");
			Login.DIV_ID = savedInstanceState.getString("DIV_ID");
			Login.ACCOUNT_ID = savedInstanceState.getString("ACCOUNT_ID");
			Login.ACCT_NAME = savedInstanceState.getString("ACCT_NAME");
			Login.ORG = savedInstanceState.getString("ORG");
		}
		// Must precede every set() call, since set looks the views up in this layout.
		setContentView(R.layout.activity_add_contact_and_create_opty);

		// The statics outlive the screen, so each start resets them.
		addFlag = false;
		preslectedPPL = "";
		Intent intent = getIntent();
		// The literal comes first so that a missing extra (null) falls to create mode instead of
		// throwing.
		if ("ActivityList".equals(intent.getStringExtra("FromActivity1"))) {
			dse = intent.getParcelableExtra("dse1");
			cd = intent.getParcelableExtra("Contact data");
			sd = intent.getParcelableExtra("Opty Data");
			// State, district and city are read from this instance; the other address parts come
			// through ContactAddressDetails' static getters.
			ContactAddressDetails ca = intent.getParcelableExtra("Contact Address");
			// getPPLsThread later selects this name in the spinner, so the opportunity's current
			// line shows as chosen.
			preslectedPPL = sd.PPL_NAME;
			set(R.id.txtFirstName, cd.getFName());
			set(R.id.txtLastName, cd.getLName());
			set(R.id.txtMobileNo, cd.getMobile_no());
			set(R.id.txtEmail, cd.getCEmail());
			set(R.id.txtAddMobileNo, cd.getAlternate_Mob_no());
			set(R.id.txtTitle, cd.getTitle());
			set(R.id.txtOccupation, cd.getOccupation());
			set(R.id.txtRemarks, cd.getRemarks());
			set(R.id.txtSource, sd.SOURCE);
			set(R.id.txtFinancier, sd.financiername);
			set(R.id.txtFinancierId, sd.fin_id);
			set(R.id.txtPurpose, sd.purchase_purpose);
			set(R.id.txtFamilySize, sd.family_size);
			set(R.id.txtDistTravelled, sd.DIST_TRAVELLED);
			set(R.id.txtDrivenBy, sd.Driven_by);
			set(R.id.txtAddBrandTML, sd.Add_Brand_tml);
			set(R.id.txtAddBrandComp, sd.Add_Brand_comp);
			set(R.id.txtAddressLine1, ContactAddressDetails.getAddressline1());
			set(R.id.txtAddressLine2, ContactAddressDetails.getAddressline2());
			set(R.id.txtState, ca.getState());
			set(R.id.txtDistrict, ca.getDistrict());
			set(R.id.txtCity, ca.getCity());
			set(R.id.txtTaluka, ContactAddressDetails.getTaluka());
			set(R.id.txtPanchayat, ContactAddressDetails.getPanchayat());
			set(R.id.txtPincode, ContactAddressDetails.getPincode());
		} else {
			// Create mode prefills only the mobile number; sd stays null, so save creates rather
			// than updates.
			dse = intent.getParcelableExtra("dse");
			set(R.id.txtMobileNo, intent.getStringExtra("MOBILE_NUMBER"));
		}
		// Taken after prefilling, so addFlag reflects only the user's edits: changing the pincode
		// makes the two texts differ and sets addFlag, while an untouched form gives false.
		openedAddress = address();

		findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddContactAndCreateOpty.this, HomeScreenActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});
		findViewById(R.id.infoButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddContactAndCreateOpty.this, About.class);
				intent.putExtra("dse", dse);
				startActivity(intent);
			}
		});
		findViewById(R.id.logoutButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// YES blanks the session fields, cancels notifications and opens Login with
				// CLEAR_TOP; NO only closes the dialog.
				new AlertDialog.Builder(AddContactAndCreateOpty.this).setTitle(getResources().getString(R.string.app_name))
						.setMessage("Do you want to signout ?")
						.setPositiveButton("YES", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								Login.setSamlArt("");
								Login.LOGIN_ID = "";
								Login.DIV_ID = "";
								Login.ACCOUNT_ID = "";
								HomeScreenActivity.mNotificationManager.cancelAll();
								Intent mainIntent = new Intent(AddContactAndCreateOpty.this, Login.class);
								mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(mainIntent);
							}
						}).setNegativeButton("NO", null).show();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A null or empty artifact means there is no session, so nothing is fetched and the expiry
		// dialog shows instead.
		if (Login.getSamlArt() != null && !Login.getSamlArt().equalsIgnoreCase("")) {
			// Loaded once; coming back to the screen keeps the user's choice.
			if (_pplDetailsList.isEmpty())
				new getPPLsThread().execute();
		} else {
			expired();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Idle time is now minus the last touch, and a lastActvityTime of 0 skips the check. A
		// last touch 31 minutes ago gives 1,860,000 ms, over the 1,800,000 limit, so expired()
		// runs.
		SessionCheck.currentActivityTime = new Date().getTime();
		if (SessionCheck.lastActvityTime > 0) {
			SessionCheck.notDoingActivityTime = SessionCheck.currentActivityTime - SessionCheck.lastActvityTime;
			if (SessionCheck.notDoingActivityTime > 30 * 60 * 1000)
				expired();
		}
	}

	void expired() {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name))
				.setMessage("Your login session has expired. Please login once again.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						Intent mainIntent = new Intent(AddContactAndCreateOpty.this, Login.class);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(mainIntent);
					}
				}).show();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch restamps the time that onResume measures from, before the touch is handled.
		SessionCheck.lastActvityTime = new Date().getTime();
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The id must name a TextView or a subclass such as EditText, or the cast throws.
	 */
	void set(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	String get(int id) {
		// Trimmed, so a field holding only spaces reads as "" and fails submit's required check.
		return ((TextView) findViewById(id)).getText().toString().trim();
	}

	/**
	 * Each field is followed by "|", so moving text between fields counts as a change: "ab" and
	 * "c" give "ab|c|", while "a" and "bc" give "a|bc|".
	 */
	String address() {
		String text = "";
		for (int id : address)
			text += get(id) + "|";
		return text;
	}

	void show(String message) {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name)).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	/** Reads the form into DetailsClass and, once the product line's LOB and PL are known, saves. */
	void submit() {
		Spinner ppl = (Spinner) findViewById(R.id.spinnerPPL);
		DetailsClass details = new DetailsClass();
		details._fName = get(R.id.txtFirstName);
		details._lName = get(R.id.txtLastName);
		details._mobileNo = get(R.id.txtMobileNo);
		details._selectedEmailId = get(R.id.txtEmail);
		details._selectedAddMobileNo = get(R.id.txtAddMobileNo);
		details._selectedTitle = get(R.id.txtTitle);
		details._selectedOccupation = get(R.id.txtOccupation);
		details._selectedSource = get(R.id.txtSource);
		details._selectedRemarks = get(R.id.txtRemarks);
		details._selectedfincier = get(R.id.txtFinancier);
		details._selectedfincierId = get(R.id.txtFinancierId);
		details._selectedPurpose = get(R.id.txtPurpose);
		details._selectedFamilysize = get(R.id.txtFamilySize);
		details._selectedDistTravelled = get(R.id.txtDistTravelled);
		details._selectedDrivenby = get(R.id.txtDrivenBy);
		details._selectedAddbrandtml = get(R.id.txtAddBrandTML);
		details._selectedAddbrandcomp = get(R.id.txtAddBrandComp);
		details._selectedAddressLine1 = get(R.id.txtAddressLine1);
		details._selectedAddressLine2 = get(R.id.txtAddressLine2);
		details._selectedState = get(R.id.txtState);
		details._selectedDistrict = get(R.id.txtDistrict);
		details._selectedCity = get(R.id.txtCity);
		details._selectedTaluka = get(R.id.txtTaluka);
		details._selectedPanchayat = get(R.id.txtPanchayat);
		details._selectedPincode = get(R.id.txtPincode);
		// getSelectedItemPosition is 0 on the placeholder and -1 while the spinner has no adapter
		// yet, so "< 1" rejects both.
		if (details._fName.equals("") || details._lName.equals("") || details._mobileNo.equals("")
				|| ppl.getSelectedItemPosition() < 1) {
			show("Please fill all details.");
			return;
		}
		// For example, spinner position 3 maps to _pplDetailsList index 2.
		PPL selected = _pplDetailsList.get(ppl.getSelectedItemPosition() - 1);
		details._selectedPPL = selected.getPPLName();
		productId = selected.getPPLRowId();
		// Recomputed on each submit against the opening snapshot, so undoing an edit before
		// submitting sets it back to false.
		addFlag = !openedAddress.equals(address());
		// save runs only from this task's onPostExecute, after the lookup succeeds.
		new getLOBAndDefaultPLThread(details).execute();
	}

	/** Creates, or updates the opportunity the screen was opened with. */
	void save(LOBPPLdetails lob, DetailsClass details) {
		// In create mode every id goes as an empty string and productId is not passed. Update mode
		// sends the contact, opportunity and address ids, productId, and the contact's integration
		// id and personal string.
		if (sd == null)
			new bpmContactAndOpportunityCreation(this, lob, details, dse, "", "", "", "", "", "").execute();
		else
			new bpmContactAndOpportunityCreation(this, lob, details, dse, cd.getContactId(), sd.OPTY_ID, cd.getAddress_id(),
					productId, cd.getIntegrationid(), cd.getPersonalString()).execute();
	}

	/** Sends req and returns the response, whose pull parser the caller walks. */
	XmlPullParser call(String req) throws Exception {
		// The session artifact is appended to the configured URL. soapConnection reports a failed
		// connection as an err element, not null, so the parsers below pick it up as message text.
		// This blocks, and both of its callers are doInBackground methods.
		String xml = new soapConnection(getResources().getString(R.string.URL) + Login.getSamlArt(), req.getBytes(), this).getResponce();
		Log.d("AddContactAndCreateOpty >> Response ", xml);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// With namespaces on, getName returns the local name without its prefix, which lets the
		// loops below match bare names such as "err".
		factory.setNamespaceAware(true);
		XmlPullParser xmlParser = factory.newPullParser();
		xmlParser.setInput(new StringReader(xml));
		return xmlParser;
	}

	// Get PPL List (request and rows as ActivityList.getPPLsThread)
	private class getPPLsThread extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog mProgressDialog;
		/**
		 * Kept unless the response holds an err element, whose text then replaces it.
		 */
		String message = "Unable to fetch product lines. Please try again.";

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(AddContactAndCreateOpty.this, getResources().getString(R.string.app_name),
					"Please wait while we fetch data.", true, false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				XmlPullParser xmlParser = call("<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetPPLs xmlns=\"http://schemas.cordys.com/com.cordys.tatamotors.utilitysiebelwsapps\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><X_BU_UNIT>TMPC</X_BU_UNIT></GetPPLs></SOAP:Body></SOAP:Envelope>");
				// The row being read: it is created at each S_PROD_LN start tag, filled by the
				// child tags and added to the list at the matching end tag.
				PPL pplDetails = null;
				for (int eventType = xmlParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlParser.next()) {
					if (eventType == XmlPullParser.START_TAG) {
						String startTag = xmlParser.getName();
						if (startTag.equalsIgnoreCase("S_PROD_LN"))
							pplDetails = new PPL();
						else if (startTag.equalsIgnoreCase("NAME"))
							pplDetails.setPPLName(xmlParser.nextText());
						else if (startTag.equalsIgnoreCase("ROW_ID"))
							pplDetails.setPPLRowId(xmlParser.nextText());
						else if (startTag.equalsIgnoreCase("PAR_PROD_LN_ID"))
							pplDetails.setPPLId(xmlParser.nextText());
						else if (startTag.equalsIgnoreCase("err"))
							message = xmlParser.nextText();
					} else if (eventType == XmlPullParser.END_TAG && xmlParser.getName().equalsIgnoreCase("S_PROD_LN")) {
						// Added at the end tag, so a row missing a NAME or ROW_ID child is still
						// listed with that field unset.
						_pplDetailsList.add(pplDetails);
					}
				}
			} catch (Exception e) {
				// Parsing stops here; rows added before the exception stay in the list and still
				// count as success.
				e.printStackTrace();
			}
			// Success means at least one row, so an err reply with no rows ends in the toast with
			// the server's text.
			return !_pplDetailsList.isEmpty();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgressDialog.dismiss();
			if (result) {
				ArrayList<String> listPPL = new ArrayList<String>();
				listPPL.add(SELECTPPL);
				for (PPL ppl : _pplDetailsList)
					listPPL.add(ppl.getPPLName());
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddContactAndCreateOpty.this,
						android.R.layout.simple_spinner_item, listPPL);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				Spinner ppl = (Spinner) findViewById(R.id.spinnerPPL);
				ppl.setAdapter(adapter);
				// indexOf gives -1 when preslectedPPL is absent, as with "" in create mode, and
				// Math.max turns that into the placeholder. With [placeholder, A, B] and "B"
				// preselected, position 2 is chosen.
				ppl.setSelection(Math.max(0, listPPL.indexOf(preslectedPPL)));
			} else {
				// The list stays empty, so the next onStart tries again.
				Toast.makeText(AddContactAndCreateOpty.this, message, Toast.LENGTH_LONG).show();
			}
		}
	}

	// Get LOB and default PL for the selected PPL (request and rows as
	// ActivityList.getLOBAndDefaultPLThread), then save.
	private class getLOBAndDefaultPLThread extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog mProgressDialog;
		/**
		 * The form snapshot from submit, handed unchanged to save.
		 */
		DetailsClass details;
		LOBPPLdetails lobPPLdetails = new LOBPPLdetails();
		String message = "Unable to fetch default PL from selected PPL. Please try again";

		getLOBAndDefaultPLThread(DetailsClass details) {
			this.details = details;
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressDialog.show(AddContactAndCreateOpty.this, getResources().getString(R.string.app_name),
					"Please wait while we fetch default PL from selected PPL.", true, false);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// Success needs an S_PROD_LN start tag in the reply. PRODUCT_LINE and LOB are taken
			// wherever they appear, and a later occurrence overwrites an earlier one.
			boolean succesful = false;
			try {
				XmlPullParser xmlParser = call("<SOAP:Envelope xmlns:SOAP=\"http://schemas.xmlsoap.org/soap/envelope/\"><SOAP:Body><GetLOBAndDefaultPLFormPPLMob xmlns=\"com.cordys.mobileapps.PVBUPreSales\" preserveSpace=\"no\" qAccess=\"0\" qValues=\"\"><PPL>"
						+ TextUtils.htmlEncode(details._selectedPPL) + "</PPL></GetLOBAndDefaultPLFormPPLMob></SOAP:Body></SOAP:Envelope>");
				for (int eventType = xmlParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlParser.next()) {
					if (eventType != XmlPullParser.START_TAG)
						continue;
					String startTag = xmlParser.getName();
					if (startTag.equalsIgnoreCase("S_PROD_LN"))
						succesful = true;
					else if (startTag.equalsIgnoreCase("PRODUCT_LINE"))
						lobPPLdetails.setPLName(xmlParser.nextText());
					else if (startTag.equalsIgnoreCase("LOB"))
						lobPPLdetails.setLOBName(xmlParser.nextText());
					else if (startTag.equalsIgnoreCase("err"))
						message = xmlParser.nextText();
				}
			} catch (Exception e) {
				// Any exception fails the lookup even if S_PROD_LN was already seen, so save never
				// runs on a half-read reply.
				succesful = false;
				e.printStackTrace();
			}
			return succesful;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			mProgressDialog.dismiss();
			if (result)
				save(lobPPLdetails, details);
			else
				show(message);
		}
	}
}
