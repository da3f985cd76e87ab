/*
 * Exercises the screens that create and update opportunities. Three paths are covered: adding a
 * contact with a first opportunity, adding one for an existing contact, and updating contact,
 * address and product along ActivityList's path. Most tests build by hand the intent a screen
 * would receive, with DSE details taken from a real login, and open the screen with it. They then
 * fill fields through type and choosePPL, submit and answer the result dialog. Each test checks
 * the next screen's intent and the rows the back end's store now holds. The last tests replay the
 * created opportunity's list of first activities through CreateActivityNewOpty.
 */
package com.rendania.SmartTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J17 add contact and opportunity, J18 new opportunity for a contact, J19 update from ActivityList. */
public class CreateUpdateOptyTest extends AppTest {

	/**
	 * The cast to TextView covers EditText fields as well.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static void choosePPL(Activity a, String ppl) {
		Spinner s = (Spinner) a.findViewById(R.id.spinnerPPL);
		// The PPL spinner's adapter is filled by a background load; until it exists there is
		// nothing to choose.
		waitUntil(() -> s.getAdapter() != null);
		for (int i = 0; i < s.getCount(); i++)
			if (ppl.equals(s.getItemAtPosition(i))) s.setSelection(i, false);
		settle();
	}

	/** ContactList's add icon (ContactList:153) after a search by mobile number. */
	AddContactAndCreateOpty fromContactList(String mobile) {
		// An empty FromActivity1 selects the add path, whereas "ActivityList" selects the update
		// path used by later tests. The DSE comes from a real login.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContactAndCreateOpty.class);
		intent.putExtra("MOBILE_NUMBER", mobile);
		intent.putExtra("FromActivity1", "");
		intent.putExtra("dseAddress", (Parcelable) null);
		intent.putExtra("dse", (Parcelable) login("dse1", "secret1").getParcelableExtra("dse"));
		AddContactAndCreateOpty add = open(AddContactAndCreateOpty.class, intent);
		// Name, source and product are filled here; the address fields stay empty unless a test
		// types them.
		type(add, R.id.txtFirstName, "Kiran");
		type(add, R.id.txtLastName, "Mehta");
		type(add, R.id.txtSource, "Walk-in");
		choosePPL(add, "Borealis Sedan");
		return add;
	}

	@Test
	public void addContactWithOpportunityThenSaveTheTestDrive() {
		AddContactAndCreateOpty add = fromContactList("9811111111");
		// The positive button closes the result dialog, whose message ends with the new
		// opportunity id.
		add.findViewById(R.id.btnSubmit).performClick();
		String created = answer(DialogInterface.BUTTON_POSITIVE);
		// The created rows are found by mobile number, then the opportunity by the new contact's
		// id.
		Map<String, String> contact = backend.store.first("contact", "MOBILE_NO", "9811111111");
		Map<String, String> opty = backend.store.first("opportunity", "CONTACT_ID", contact.get("CONTACT_ID"));
		assertTrue(created, created.endsWith("Opportunity ID : " + opty.get("OPTY_ID")));
		assertEquals("Kiran", contact.get("CONTACT_FIRST_NAME"));
		// Choosing Borealis Sedan saves stage 02 with product line Borealis Sedan LX and line of
		// business Passenger Cars.
		assertEquals("02 Open Green Form|Borealis Sedan LX|Passenger Cars|Walk-in",
				opty.get("SALE_STAGE") + "|" + opty.get("PL") + "|" + opty.get("LOB") + "|" + opty.get("SOURCE"));
		// No address was typed, so no address row was written.
		assertTrue(backend.store.where("address", "CONTACT_ID", contact.get("CONTACT_ID")).isEmpty());

		CreateActivityNewOpty first = open(CreateActivityNewOpty.class, nextScreen(add));
		// The first activity defaults to tomorrow at 11:00 AM. The expected date is formatted in
		// English so the month name matches the screen's.
		String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH));
		assertEquals(tomorrow + " 11:00 AM", ((TextView) first.findViewById(R.id.txtPlannedDate)).getText() + " "
				+ ((TextView) first.findViewById(R.id.txtTime)).getText());
		assertEquals(opty.get("OPTY_ID"), ((TextView) first.findViewById(R.id.txtenquiryid)).getText().toString());
		// Skip and qualify starts GreenForm, but this form stays usable for the save below.
		first.findViewById(R.id.btnSkipAndQualify).performClick();
		assertEquals(GreenForm.class.getName(), nextScreen(first).getComponent().getClassName());

		type(first, R.id.txtRemarks, "Wants a weekend drive");
		first.findViewById(R.id.btnSave).performClick();
		// The first answer closes the saved message; the second declines the calendar reminder.
		answer(DialogInterface.BUTTON_POSITIVE);
		answer(DialogInterface.BUTTON_NEGATIVE); // no calendar reminder
		// Saving writes a test drive activity with the Visit mode and the typed remarks.
		Map<String, String> testDrive = backend.store.first("activity", "OPTY_ID", opty.get("OPTY_ID"));
		assertEquals("Test Drive|Visit|Wants a weekend drive",
				testDrive.get("ACTIVITY_TYPE") + "|" + testDrive.get("MODE_OF_CONTACT") + "|" + testDrive.get("COMMENTS"));
		SelectContact select = open(SelectContact.class, nextScreen(first));
		ListView list = (ListView) select.findViewById(R.id.lstLostOpty);
		// SelectContact loads the contact's opportunities in the background, so this waits for
		// exactly one.
		waitUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals(opty.get("OPTY_ID"), ((SelectContactData) list.getAdapter().getItem(0)).OPTY_ID);
	}

	@Test
	public void addContactWithAddressGoesThroughTheAddressRound() {
		AddContactAndCreateOpty add = fromContactList("9822222222");
		// With an address typed, submission also stores an address for the new contact.
		type(add, R.id.txtAddressLine1, "4 FC Road");
		type(add, R.id.txtCity, "Pune");
		type(add, R.id.txtPincode, "411005");
		add.findViewById(R.id.btnSubmit).performClick();
		assertTrue(answer(DialogInterface.BUTTON_POSITIVE).startsWith("Opportunity created successfully."));
		Intent next = nextScreen(add);
		assertEquals(CreateActivityNewOpty.class.getName(), next.getComponent().getClassName());
		// CreateActivityNewOpty receives two first-activity entries in the "list" extra.
		assertEquals(2, next.<AddContactAndCreateOptyData>getParcelableArrayListExtra("list").size());
		Map<String, String> contact = backend.store.first("contact", "MOBILE_NO", "9822222222");
		List<Map<String, String>> addresses = backend.store.where("address", "CONTACT_ID", contact.get("CONTACT_ID"));
		assertEquals(1, addresses.size());
		// The only address is stored as primary, with the typed fields.
		assertEquals("Y|4 FC Road|Pune|411005", addresses.get(0).get("PRIMARY") + "|" + addresses.get(0).get("ADDRESS_LINE1")
				+ "|" + addresses.get(0).get("CITY") + "|" + addresses.get(0).get("PINCODE"));
	}

	@Test
	public void newOpportunityForAnExistingContact() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectContact.class);
		// SelectContact gets the store's contact, and the DSE under the "dse1" key.
		intent.putExtra("CONTACT", contact("1-CON206"));
		intent.putExtra("dse1", (Parcelable) login("dse1", "secret1").getParcelableExtra("dse"));
		SelectContact select = open(SelectContact.class, intent);
		select.findViewById(R.id.button1).performClick();
		NewOpty newOpty = open(NewOpty.class, nextScreen(select));
		// NewOpty is prefilled from the contact passed on, hence the last name Rao.
		assertEquals("Rao", ((TextView) newOpty.findViewById(R.id.txtLastName)).getText().toString());
		choosePPL(newOpty, "Aster Hatch");
		type(newOpty, R.id.txtPurpose, "Family");
		newOpty.findViewById(R.id.btnSubmit).performClick();
		assertTrue(answer(DialogInterface.BUTTON_POSITIVE).startsWith("Opportunity created successfully."));
		Intent next = nextScreen(newOpty);
		assertEquals(CreateActivityNewOpty.class.getName(), next.getComponent().getClassName());
		assertEquals("1-CON206", next.<ContactDetails>getParcelableExtra("CONTACT").getContactId());
		// The contact now has two opportunities, and the new one comes second in the store's
		// order.
		List<Map<String, String>> optys = backend.store.where("opportunity", "CONTACT_ID", "1-CON206");
		assertEquals(2, optys.size());
		assertEquals("Aster Hatch|Family", optys.get(1).get("PPL_NAME") + "|" + optys.get(1).get("PURPOSE"));
	}

	@Test
	public void updateFromActivityListChangesContactAddressAndProduct() {
		// The contact details carry the address id and the integration id that the update uses.
		ContactDetails cd = new ContactDetails();
		cd.setContactId("1-CON201");
		cd.setFName("Ravi");
		cd.setLName("Kulkarni");
		cd.setMobile_no("9800000001");
		cd.setCEmail("ravi@example.com");
		cd.setAddress_id("1-ADR501");
		cd.setIntegrationid("INT-501");
		cd.setPersonalString("Home");
		SelectContactData sd = new SelectContactData();
		sd.OPTY_ID = "1-OPTY301";
		sd.PPL_NAME = "Aster Hatch";
		sd.SALE_STAGE = "02 Open Green Form";
		ContactAddressDetails address = new ContactAddressDetails();
		address.setCity("Pune");
		ContactAddressDetails.setPincode("411004");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContactAndCreateOpty.class);
		intent.putExtra("FromActivity1", "ActivityList");
		intent.putExtra("Opty Data", sd);
		intent.putExtra("dse1", (Parcelable) login("dse1", "secret1").getParcelableExtra("dse"));
		intent.putExtra("Contact data", cd);
		intent.putExtra("Contact Address", address);
		AddContactAndCreateOpty update = open(AddContactAndCreateOpty.class, intent);
		Spinner ppl = (Spinner) update.findViewById(R.id.spinnerPPL);
		waitUntil(() -> ppl.getAdapter() != null);
		// The spinner starts on the opportunity's current product.
		assertEquals("Aster Hatch", ppl.getSelectedItem());
		assertEquals("411004", ((TextView) update.findViewById(R.id.txtPincode)).getText().toString());

		type(update, R.id.txtEmail, "ravi.k@example.com");
		type(update, R.id.txtPincode, "411038");
		// Switching to Cirrus SUV also changes the product line, line of business and product id
		// checked below.
		choosePPL(update, "Cirrus SUV");
		update.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Opportunity updated successfully . \nOpportunity ID : 1-OPTY301", answer(DialogInterface.BUTTON_POSITIVE));
		Intent next = nextScreen(update);
		// A successful update returns to SelectContact.
		assertEquals(SelectContact.class.getName(), next.getComponent().getClassName());
		// Each edit lands in its own table: the e-mail in contact, the pincode in the address row
		// named by the passed address id.
		assertEquals("ravi.k@example.com", backend.store.first("contact", "CONTACT_ID", "1-CON201").get("CONTACT_EMAIL_ID"));
		assertEquals("411038", backend.store.first("address", "ADDRESS_ID", "1-ADR501").get("PINCODE"));
		Map<String, String> opty = backend.store.first("opportunity", "OPTY_ID", "1-OPTY301");
		assertEquals("Cirrus SUV|Cirrus SUV 4x2|Utility Vehicles|1-PPL13", opty.get("PPL_NAME") + "|" + opty.get("PL") + "|"
				+ opty.get("LOB") + "|" + opty.get("PRODUCT_ID"));
	}

	@Test
	public void missingFieldsAndBackEndErrorsShowTheirDialogs() {
		ContactDetails cd = new ContactDetails();
		// The store has no contact 1-CON999, so the back end refuses the opportunity.
		cd.setContactId("1-CON999");
		cd.setFName("No");
		cd.setLName("Body");
		cd.setMobile_no("9899999999");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOpty.class);
		intent.putExtra("CONTACT", cd);
		intent.putExtra("dse", (Parcelable) login("dse1", "secret1").getParcelableExtra("dse"));
		NewOpty newOpty = open(NewOpty.class, intent);
		// Choosing the placeholder entry leaves no product, so the form's own check stops the
		// submission.
		choosePPL(newOpty, "Select Brand(PPL)");
		newOpty.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please fill all details.", answer(DialogInterface.BUTTON_POSITIVE));
		choosePPL(newOpty, "Aster Hatch");
		newOpty.findViewById(R.id.btnSubmit).performClick();
		// The back end's error text appears in the dialog, and no opportunity row is written.
		assertEquals("No contact with id 1-CON999.", answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals(new ArrayList<>(), backend.store.where("opportunity", "CONTACT_ID", "1-CON999"));
	}

	@Test
	public void anAddressRoundWithNoPrimaryAddressSaysSo() {
		// With PRIMARY set to N, the address round finds no primary address for the contact.
		backend.store.set(backend.store.first("address", "ADDRESS_ID", "1-ADR501"), "PRIMARY", "N");
		ContactDetails cd = contact("1-CON201");
		cd.setAddress_id("1-ADR501");
		SelectContactData sd = new SelectContactData();
		sd.OPTY_ID = "1-OPTY301";
		sd.PPL_NAME = "Aster Hatch";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddContactAndCreateOpty.class);
		intent.putExtra("FromActivity1", "ActivityList");
		intent.putExtra("Opty Data", sd);
		intent.putExtra("dse1", (Parcelable) login("dse1", "secret1").getParcelableExtra("dse"));
		intent.putExtra("Contact data", cd);
		intent.putExtra("Contact Address", new ContactAddressDetails());
		AddContactAndCreateOpty update = open(AddContactAndCreateOpty.class, intent);
		choosePPL(update, "Aster Hatch");
		type(update, R.id.txtPincode, "411038");
		update.findViewById(R.id.btnSubmit).performClick();
		// After the first dialog is answered, the failed address lookup shows as a second alert.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Unable to fetch the contact's address.", alert());
	}

	@Test
	public void theTasksBuiltFromStringsRun() {
		// The host screen is the task's context, and its intent holds the DSE details.
		AddContactAndCreateOpty host = fromContactList("9833333333");
		DSEDetails dse = host.getIntent().getParcelableExtra("dse");
		// The task is built from plain strings instead of the form; execute runs it, and its
		// dialog is answered like the form's.
		new bpmContactAndOpportunityCreation(host, dse.getPositionID(), "Walk-in", "9833333333", "Borealis Sedan", "Borealis Sedan LX",
				dse.getOrganizationID(), "Passenger Cars", "Asha", dse.getOrganizationName(), "Rane", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "").execute();
		assertTrue(answer(DialogInterface.BUTTON_POSITIVE).startsWith("Opportunity created successfully."));
		// The task starts the next screen with a DetailsClass extra that holds the first name
		// passed in.
		assertEquals("Asha", nextScreen(host).<DetailsClass>getParcelableExtra("Details")._fName);
		assertEquals("Rane", backend.store.first("contact", "MOBILE_NO", "9833333333").get("CONTACT_LAST_NAME"));
		// This one names no contact, so the back end's refusal shows.
		new BpmExistingContactOpportunityCreation(host, dse.getPositionID(), "Walk-in", "9833333333", "Borealis Sedan", "Borealis Sedan LX",
				dse.getOrganizationID(), "Passenger Cars", "Asha", dse.getOrganizationName(), "Rane", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", "", "", "").execute();
		// The refusal message shows the null contact id.
		assertEquals("No contact with id null.", answer(DialogInterface.BUTTON_POSITIVE));
	}

	/** The first activity's form: the status picked is saved, a planned date is needed, a kind the list lacks updates nothing. */
	@Test
	public void firstActivityTakesItsStatusAndUpdatesOnlyItsOwnKind() {
		// A fresh contact and opportunity supply the list of first activities and the opportunity
		// id.
		AddContactAndCreateOpty add = fromContactList("9833333333");
		add.findViewById(R.id.btnSubmit).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent intent = nextScreen(add);
		ArrayList<AddContactAndCreateOptyData> list = intent.getParcelableArrayListExtra("list");
		String optyId = intent.<SelectContactData>getParcelableExtra("SELECTCONTACT").OPTY_ID;

		// Copying the intent keeps its extras while "list" is swapped for an empty one; saving
		// then reports missing details.
		CreateActivityNewOpty none = open(CreateActivityNewOpty.class,
				new Intent(intent).putParcelableArrayListExtra("list", new ArrayList<AddContactAndCreateOptyData>()));
		type(none, R.id.txtRemarks, "Call back");
		none.findViewById(R.id.btnSave).performClick();
		assertEquals("Please fill all details.", answer(DialogInterface.BUTTON_POSITIVE));

		// Only the first entry, the test drive, is kept. A follow-up is then saved, a kind this
		// list lacks, so that activity's comments stay unset.
		CreateActivityNewOpty onlyTestDrive = open(CreateActivityNewOpty.class,
				new Intent(intent).putParcelableArrayListExtra("list", new ArrayList<>(list.subList(0, 1))));
		onlyTestDrive.findViewById(R.id.rdbtnfollowup).performClick();
		ActivitiesTest.select(onlyTestDrive, R.id.SpinnerModeOfContact, "Call");
		type(onlyTestDrive, R.id.txtRemarks, "Call back");
		onlyTestDrive.findViewById(R.id.btnSave).performClick();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(null, backend.store.first("activity", "ACTIVITY_ID", list.get(0).ACTIVITY_ID).get("COMMENTS"));

		CreateActivityNewOpty first = open(CreateActivityNewOpty.class, intent);
		// With the full list, the status picked as Done is stored on the test drive.
		ActivitiesTest.select(first, R.id.SpinnerStatus, "Done");
		type(first, R.id.txtRemarks, "Drove it");
		first.findViewById(R.id.btnSave).performClick();
		assertEquals("Activity has been updated successfully.", answer(DialogInterface.BUTTON_POSITIVE));
		assertEquals("Test Drive Done", list.get(0).ACTIVITY_TYPE + " "
				+ backend.store.first("activity", "ACTIVITY_ID", list.get(0).ACTIVITY_ID).get("ACTIVITY_STATUS"));
		// Saving also stamps the opportunity's BUDGET_AMT_DATE, which begins with
		// ActivitiesTest.day(0)'s text.
		assertTrue(backend.store.first("opportunity", "OPTY_ID", optyId).get("BUDGET_AMT_DATE")
				.startsWith(ActivitiesTest.day(0)));
	}
}
