/*
 * Drives ActivityList, CreateActivity and the update form through the app's own screens against
 * backend.store, then checks both what the screens show and the rows stored. Each test logs in,
 * opens ActivityList with the extras a contact's row would pass, taps buttons, picks dates and
 * times through the real dialogs, and answers alerts in the order they appear. Expected dates come
 * from day(n), relative to today, so the assertions hold whatever the run date.
 */
package com.rendania.SmartTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import backend.Store;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A tall screen, so that the activity list below the opportunity's header has room for its rows. */
@Config(qualifiers = "h1600dp")
public class ActivitiesTest extends AppTest {

	/**
	 * Set by the three-argument list or by a direct login, and reused by later list(optyId) calls
	 * in the same test.
	 */
	DSEDetails dse;

	/** Opens ActivityList for the opportunity with the extras SelectContact's row passes. */
	ActivityList list(String optyId) {
		// Only the id, line, stage, source and creation date are copied into SelectContactData,
		// and the creation date gets "T00:00:00" appended.
		Map<String, String> o = backend.store.first("opportunity", "OPTY_ID", optyId);
		ContactDetails cd = contact(o.get("CONTACT_ID"));
		SelectContact.mailtoThis = cd.getCEmail();
		SelectContactData sd = new SelectContactData();
		sd.OPTY_ID = optyId;
		sd.PPL_NAME = o.get("PPL_NAME");
		sd.SALE_STAGE = o.get("SALE_STAGE");
		sd.SOURCE = o.get("SOURCE");
		sd.CREATION_DATE = Store.day(o.get("CREATION_DATE")) + "T00:00:00";
		ActivityList a = open(ActivityList.class, new Intent(RuntimeEnvironment.getApplication(), ActivityList.class)
				.putExtra("CONTACT", cd).putExtra("SELECTCONTACT", sd).putExtra("dse", dse));
		settle();
		return a;
	}

	ActivityList list(String user, String password, String optyId) {
		dse = login(user, password).getParcelableExtra("dse");
		return list(optyId);
	}

	/**
	 * getChildAt counts laid-out children, so i indexes a row on screen, not an adapter position.
	 */
	static View row(ActivityList a, int i) {
		return ((ListView) a.findViewById(R.id.lstLostOpty)).getChildAt(i);
	}

	/**
	 * Today plus the given number of days in Store's day format, so day(-60) is sixty days ago.
	 */
	static String day(int days) {
		return Store.day(LocalDate.now().plusDays(days));
	}

	/** Taps an activity row and opens the CreateActivity it starts. */
	static CreateActivity edit(ActivityList a, int i) {
		row(a, i).performClick();
		return open(CreateActivity.class, nextScreen(a));
	}

	static void select(Activity f, int spinner, String item) {
		Spinner s = (Spinner) f.findViewById(spinner);
		// Each match is selected in turn, so with duplicate items the last one wins, and an absent
		// item leaves the selection unchanged.
		for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).equals(item)) s.setSelection(i, false);
		settle();
	}

	static void pickDate(Activity f, int id, int days) {
		f.findViewById(id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		LocalDate day = LocalDate.now().plusDays(days);
		((DatePicker) d.findViewById(R.id.datePicker1)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		d.findViewById(R.id.btnOk).performClick();
	}

	static void pickTime(Activity f, int id, int hour, int minute) {
		f.findViewById(id).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((TimePicker) d.findViewById(R.id.timepicker)).setHour(hour);
		((TimePicker) d.findViewById(R.id.timepicker)).setMinute(minute);
		d.findViewById(R.id.btnOk).performClick();
	}

	/** Saves the form, taps OK on the server's message and No on the reminder; returns the message. */
	static String save(CreateActivity f) {
		f.findViewById(R.id.btnAdd).performClick();
		// The server's result alert comes first and the reminder question second, so they are
		// answered in that order.
		String message = answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Do you want to set a reminder for this activity in your phone's calendar ?", answer(AlertDialog.BUTTON_NEGATIVE));
		return message;
	}

	Map<String, String> activity(String id) {
		return backend.store.first("activity", "ACTIVITY_ID", id);
	}

	/** The newest activity of the opportunity. */
	Map<String, String> newest(String optyId) {
		// Taken as the last row that where() returns for the opportunity.
		List<Map<String, String>> l = backend.store.where("activity", "OPTY_ID", optyId);
		return l.get(l.size() - 1);
	}

	@Test
	public void activityListShowsTheOpportunityItsActivitiesAndLookUps() {
		ActivityList y = list("DSE2", "secret3", "1-OPTY331");
		assertEquals("Nikhil Pawar", text(y, R.id.txtCustomerName));
		assertEquals("Mobile Number : 9800000007", text(y, R.id.txtMobileNumber));
		assertEquals("Email Id : nikhil@example.com", text(y, R.id.txtemailAList));
		assertEquals("03 Open Yellow", text(y, R.id.TextView05));
		assertEquals(day(-60), text(y, R.id.TextView01));
		assertEquals(R.drawable.contact_list_background_yellow,
				shadowOf(y.findViewById(R.id.laoutoptydetails).getBackground()).getCreatedFromResId());
		// Row 0 is the done test drive and row 1 the open follow-up; done rows show their actual
		// date on grey, open rows their planned date on yellow.
		View done = row(y, 0), open = row(y, 1);
		assertEquals("Test Drive Done Actual Date " + day(-55), text(done, R.id.txtActivity) + " " + text(done, R.id.txtStatus)
				+ " " + text(done, R.id.textView3) + " " + text(done, R.id.txtActDate));
		assertEquals("Follow-Up Open Planned Date " + day(5), text(open, R.id.txtActivity) + " " + text(open, R.id.txtStatus)
				+ " " + text(open, R.id.textView3) + " " + text(open, R.id.txtActDate));
		assertEquals(y.getColor(R.color.yellow), ((ColorDrawable) open.getBackground()).getColor());
		assertEquals(y.getColor(R.color.light_grey), ((ColorDrawable) done.getBackground()).getColor());
		// On this opportunity the update, qualify, lost and assign buttons are all hidden.
		for (int id : new int[] {R.id.btnUpdate, R.id.btnQualify, R.id.btnLost, R.id.assignOpty})
			assertEquals(View.GONE, y.findViewById(id).getVisibility());
		y.findViewById(R.id.ViewOrderDetails).performClick();
		Intent order = nextScreen(y);
		assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
		assertEquals("1-ORD601 Booked", order.getStringExtra("Order_Id") + " " + order.getStringExtra("order_status"));
		// The order extras go through Login.formatDate so that they compare with day(n).
		assertEquals(day(10) + " " + day(20) + " " + day(-50), Login.formatDate(order.getStringExtra("Est_date")) + " "
				+ Login.formatDate(order.getStringExtra("rev_date")) + " " + Login.formatDate(order.getStringExtra("yfCreationDate")));

		// The same session opens the green opportunity, which has no order but offers the buttons
		// that were hidden above.
		ActivityList g = list("1-OPTY330");
		assertEquals(R.drawable.contact_list_background_green,
				shadowOf(g.findViewById(R.id.laoutoptydetails).getBackground()).getCreatedFromResId());
		assertFalse(g.findViewById(R.id.ViewOrderDetails).isShown());
		g.findViewById(R.id.btnUpdate).performClick();
		Intent update = nextScreen(g);
		assertEquals(AddContactAndCreateOpty.class.getName(), update.getComponent().getClassName());
		ContactDetails cd = update.getParcelableExtra("Contact data");
		ContactAddressDetails address = update.getParcelableExtra("Contact Address");
		// City, state and district come from the address extra; the other parts come through
		// ContactAddressDetails' static getters.
		assertEquals("1-ADR701 INT-701 Home 701 Pune MH Pune 411004 12 Karve Road Haveli", cd.getAddress_id() + " "
				+ cd.getIntegrationid() + " " + cd.getPersonalString() + " " + address.getCity() + " " + address.getState()
				+ " " + address.getDistrict() + " " + ContactAddressDetails.getPincode() + " "
				+ ContactAddressDetails.getAddressline1() + " " + ContactAddressDetails.getTaluka());
		// buttons and screens pair up by index, and every screen they start must carry the same
		// opportunity id.
		int[] buttons = {R.id.btnQualify, R.id.btnLost, R.id.laoutoptydetails};
		Class<?>[] screens = {GreenForm.class, LostOpty.class, PPLMoreDetails.class};
		for (int i = 0; i < buttons.length; i++) {
			g.findViewById(buttons[i]).performClick();
			Intent next = nextScreen(g);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals("1-OPTY330", ((SelectContactData) next.getParcelableExtra("SELECTCONTACT")).OPTY_ID);
		}
	}

	@Test
	public void yellowFormWithoutAnOrderOpensAndSaysSo() {
		// Blanking the order's OPTY_ID leaves the opportunity with no order to fetch.
		backend.store.set(backend.store.first("order", "OPTY_ID", "1-OPTY331"), "OPTY_ID", "");
		ActivityList y = list("DSE2", "secret3", "1-OPTY331");
		// The failed order fetch is reported by a toast while the header still loads.
		assertEquals("Unable to fetch data. Please try again.", ShadowToast.getTextOfLatestToast());
		assertEquals("03 Open Yellow", text(y, R.id.TextView05));
		y.findViewById(R.id.ViewOrderDetails).performClick();
		Intent order = nextScreen(y);
		// All three date extras are empty, so the joined text is just the two spaces.
		assertEquals("  ", order.getStringExtra("Est_date") + " " + order.getStringExtra("rev_date") + " "
				+ order.getStringExtra("yfCreationDate"));
	}

	@Test
	public void twoAddressUpdatesInARowKeepTheState() {
		dse = login("DSE2", "secret3").getParcelableExtra("dse");
		// The form shows the state as "MH" while the store holds "Maharashtra"; after two updates
		// the stored state must be unchanged and the pincode must be the second value.
		for (String pincode : new String[] {"411005", "411006"}) {
			ActivityList a = list("1-OPTY330");
			a.findViewById(R.id.btnUpdate).performClick();
			AddContactAndCreateOpty update = open(AddContactAndCreateOpty.class, nextScreen(a));
			// Before Submit, the product lines must be loaded and the opportunity's line
			// preselected, or submit stops at its required-field check.
			settle();
			((TextView) update.findViewById(R.id.txtPincode)).setText(pincode);
			update.findViewById(R.id.btnSubmit).performClick();
			answer(AlertDialog.BUTTON_POSITIVE);
		}
		Map<String, String> address = backend.store.first("address", "ADDRESS_ID", "1-ADR701");
		assertEquals("Maharashtra 411006", address.get("STATE") + " " + address.get("PINCODE"));
	}

	@Test
	public void doneFollowUpGetsItsNextActivityAndTheListShowsIt() {
		ActivityList a = list("DSE2", "secret3", "1-OPTY330");
		// Row 1 is the open follow-up, planned for tomorrow at 10:00 AM.
		CreateActivity f = edit(a, 1);
		assertEquals("Follow-Up " + day(1) + " 10:00 AM Ask about finance", text(f, R.id.txtActivityName) + " "
				+ text(f, R.id.txtPlannedDate) + " " + text(f, R.id.txtTime) + " " + text(f, R.id.txtRemarks));
		select(f, R.id.SpinnerStatus, "Done");
		select(f, R.id.SpinnerModeOfContact, "Visit");
		// Done with the mode Visit shows the next-time field.
		assertEquals(View.VISIBLE, f.findViewById(R.id.time1).getVisibility());
		pickDate(f, R.id.txtPlannedDate1, 3);
		// 0:15 appears as "00:15" in both the message and the store.
		pickTime(f, R.id.txtTime1, 0, 15);
		((EditText) f.findViewById(R.id.txtRemarks)).setText("Wants a quote");
		String message = save(f);
		Map<String, String> next = newest("1-OPTY330");
		// The message names the updated activity and the id of the follow-up created after it.
		assertEquals("Activity 1-ACT410 has been updated successfully. Next Follow-Up " + next.get("ACTIVITY_ID")
				+ " is planned on " + day(3) + " 00:15.", message);
		Map<String, String> done = activity("1-ACT410");
		assertEquals("Done Visit Wants a quote " + day(3) + " 00:15", done.get("ACTIVITY_STATUS") + " "
				+ done.get("MODE_OF_CONTACT") + " " + done.get("COMMENTS") + " " + done.get("NEXT_PLANNED_DT"));
		assertEquals("Follow-Up Open DSE2", next.get("ACTIVITY_TYPE") + " " + next.get("ACTIVITY_STATUS") + " " + next.get("LOGIN"));
		// Saving finishes the form and starts ActivityList again, which the test opens from the
		// form's next screen.
		assertTrue(f.isFinishing());
		ActivityList back = open(ActivityList.class, nextScreen(f));
		settle();
		// The list now has three rows: the test drive, the done follow-up and the new open
		// follow-up.
		assertEquals("Done", text(row(back, 1), R.id.txtStatus));
		assertEquals("Follow-Up Open " + day(3), text(row(back, 2), R.id.txtActivity) + " "
				+ text(row(back, 2), R.id.txtStatus) + " " + text(row(back, 2), R.id.txtActDate));
		CreateActivity doneFollowUp = edit(back, 1);
		// The done follow-up shows its next planned date, and the time with seconds.
		assertEquals(day(3) + " 00:15:00", text(doneFollowUp, R.id.txtPlannedDate1) + " " + text(doneFollowUp, R.id.txtTime1));
	}

	@Test
	public void testDriveDoneStampsTheOpportunity() {
		ActivityList a = list("DSE2", "secret3", "1-OPTY330");
		CreateActivity f = edit(a, 0);
		// A test drive's mode of contact cannot be changed.
		assertFalse(f.findViewById(R.id.SpinnerModeOfContact).isEnabled());
		select(f, R.id.SpinnerStatus, "Done");
		((EditText) f.findViewById(R.id.txtRemarks)).setText("Drove the diesel");
		f.findViewById(R.id.btnAdd).performClick();
		assertEquals("Activity has been updated successfully.", answer(AlertDialog.BUTTON_POSITIVE));
		Map<String, String> td = activity("1-ACT409");
		assertEquals("Done Drove the diesel", td.get("ACTIVITY_STATUS") + " " + td.get("COMMENTS"));
		// The actual date and the budget date are compared by prefix, since more than the day may
		// follow it.
		assertTrue(td.get("ACTUAL_DATE").startsWith(day(0)));
		assertTrue(backend.store.first("opportunity", "OPTY_ID", "1-OPTY330").get("BUDGET_AMT_DATE").startsWith(day(0)));
		ActivityList back = open(ActivityList.class, nextScreen(f));
		settle();
		assertEquals("Done Actual Date " + day(0), text(row(back, 0), R.id.txtStatus) + " "
				+ text(row(back, 0), R.id.textView3) + " " + text(row(back, 0), R.id.txtActDate));
	}

	@Test
	public void rescheduledTestDriveGetsItsNextAndANewTestDriveStartsOpen() {
		ActivityList a = list("DSE2", "secret3", "1-OPTY330");
		CreateActivity f = edit(a, 0);
		select(f, R.id.SpinnerStatus, "Rescheduled");
		pickDate(f, R.id.txtPlannedDate1, 4);
		pickTime(f, R.id.txtTime1, 9, 15);
		((EditText) f.findViewById(R.id.txtRemarks)).setText("Customer travelling");
		String message = save(f);
		Map<String, String> next = newest("1-OPTY330");
		// The message is passed first so that a failed check prints it.
		assertTrue(message, message.endsWith("Next Test Drive " + next.get("ACTIVITY_ID") + " is planned on " + day(4) + " 09:15."));
		assertEquals("Rescheduled", activity("1-ACT409").get("ACTIVITY_STATUS"));
		assertEquals("Open Visit", next.get("ACTIVITY_STATUS") + " " + next.get("MODE_OF_CONTACT"));

		ActivityList back = open(ActivityList.class, nextScreen(f));
		settle();
		// Row 2 is the new open test drive. Its new-test-drive button closes it and opens a blank
		// Test Drive form with status fixed to Open.
		CreateActivity open = edit(back, 2);
		open.findViewById(R.id.btnNewTestDrive).performClick();
		assertTrue(open.isFinishing());
		CreateActivity td = open(CreateActivity.class, nextScreen(open));
		assertEquals("Test Drive Open Visit", text(td, R.id.txtActivityName) + " "
				+ ((Spinner) td.findViewById(R.id.SpinnerStatus)).getSelectedItem() + " "
				+ ((Spinner) td.findViewById(R.id.SpinnerModeOfContact)).getSelectedItem());
		assertFalse(td.findViewById(R.id.SpinnerStatus).isEnabled());
		pickDate(td, R.id.txtPlannedDate, 6);
		pickTime(td, R.id.txtTime, 10, 0);
		((EditText) td.findViewById(R.id.txtRemarks)).setText("Second drive");
		message = save(td);
		Map<String, String> created = newest("1-OPTY330");
		assertEquals("Activity " + created.get("ACTIVITY_ID") + " has been created successfully.", message);
		assertEquals("Test Drive Open " + day(6) + " 10:00 Second drive DSE2", created.get("ACTIVITY_TYPE") + " "
				+ created.get("ACTIVITY_STATUS") + " " + created.get("PLANNED_START_DATE") + " " + created.get("COMMENTS")
				+ " " + created.get("LOGIN"));
	}

	@Test
	public void createActivityEnforcesItsRulesAndClosedOpportunitiesAreReadOnly() {
		ActivityList a = list("DSE2", "secret3", "1-OPTY330");
		CreateActivity f = edit(a, 1);
		EditText remarks = (EditText) f.findViewById(R.id.txtRemarks);
		remarks.setText("");
		f.findViewById(R.id.btnAdd).performClick();
		// The checks come in this order: remarks, status, mode of contact, next planned date and
		// time, then the date and time limits.
		assertEquals("Please provide remarks", answer(AlertDialog.BUTTON_POSITIVE));
		remarks.setText("Called");
		select(f, R.id.SpinnerStatus, "Select Status");
		f.findViewById(R.id.btnAdd).performClick();
		assertEquals("Please select status of activity.", answer(AlertDialog.BUTTON_POSITIVE));
		select(f, R.id.SpinnerStatus, "Open");
		select(f, R.id.SpinnerModeOfContact, "Select Mode of Contact");
		f.findViewById(R.id.btnAdd).performClick();
		assertEquals("Please select mode of contact.", answer(AlertDialog.BUTTON_POSITIVE));
		select(f, R.id.SpinnerModeOfContact, "Call");
		select(f, R.id.SpinnerStatus, "Done");
		f.findViewById(R.id.btnAdd).performClick();
		assertEquals("Please select next planned date and time", answer(AlertDialog.BUTTON_POSITIVE));
		pickDate(f, R.id.txtPlannedDate1, -1);
		// A past date is rejected as soon as it is picked.
		assertEquals("Please select date on or after " + day(0), answer(AlertDialog.BUTTON_POSITIVE));
		pickDate(f, R.id.txtPlannedDate1, 0);
		pickTime(f, R.id.txtTime1, 18, 0);
		f.findViewById(R.id.btnAdd).performClick();
		// Today at 18:00 is still too early, because the next planned time must be on or after
		// tomorrow.
		assertEquals("Please select next planned date and time on or after " + day(1), answer(AlertDialog.BUTTON_POSITIVE));
		f.findViewById(R.id.btnNewTestDrive).performClick();
		CreateActivity td = open(CreateActivity.class, nextScreen(f));
		((EditText) td.findViewById(R.id.txtRemarks)).setText("Drive");
		td.findViewById(R.id.btnAdd).performClick();
		// The new test drive form needs its own planned date and time.
		assertEquals("Please select planned date and time", answer(AlertDialog.BUTTON_POSITIVE));
		assertEquals("Open", activity("1-ACT410").get("ACTIVITY_STATUS"));
		// There are still two activities and the follow-up is still open, so none of the rejected
		// saves wrote anything.
		assertEquals(2, backend.store.where("activity", "OPTY_ID", "1-OPTY330").size());

		CreateActivity closed = edit(list("1-OPTY332"), 0);
		// An activity of a closed opportunity opens read-only, with no Add button.
		assertEquals(View.GONE, closed.findViewById(R.id.btnAdd).getVisibility());
		assertFalse(closed.findViewById(R.id.SpinnerStatus).isEnabled() || closed.findViewById(R.id.txtRemarks).isEnabled());
	}

	/** The activity form's value lists (a task nothing starts yet): filled, or the failure is said. */
	@Test
	public void activityFormValuesFillTheirListsOrSayWhyNot() {
		login("DSE2", "secret3");
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The same run is made with the real session artifact and then with an unknown one, which
		// must fail with the session message.
		for (String artifact : new String[] {Login.getSamlArt(), "ART00UNKNOWN"}) {
			Login.setSamlArt(artifact);
			ArrayList<String> statuses = new ArrayList<>(), modes = new ArrayList<>();
			// Only the two lists and their adapters are needed; every other argument is null.
			new bpmPopulateallActivityValues(a, null, null, null, null, null, null, null, null, null, null, null, null,
					null, null, null, null, null, statuses, modes, null, new ArrayAdapter<>(a, 0, statuses),
					new ArrayAdapter<>(a, 0, modes)).execute();
			settle();
			if (artifact.startsWith("ART00"))
				assertEquals("Invalid or expired session (unknown SAML artifact).", ShadowToast.getTextOfLatestToast());
			else assertEquals("[STATUS, Open, Done, Declined, Rescheduled] [MODE OF CONTACT, Call, Visit] null",
					statuses + " " + modes + " " + ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void crmAssignsAnOpportunityToADse() {
		ActivityList a = list("CRM1", "secret2", "1-OPTY309");
		assertEquals(View.VISIBLE, a.findViewById(R.id.assignOpty).getVisibility());
		a.findViewById(R.id.assignOpty).performClick();
		Dialog d = a.assignopty_dialog;
		settle();
		ListView dses = (ListView) d.findViewById(R.id.listViewDSE);
		// Three DSEs are offered.
		assertEquals(3, dses.getAdapter().getCount());
		d.findViewById(R.id.opty_assign).performClick();
		assertEquals("Please select a DSE.", ShadowToast.getTextOfLatestToast());
		// Row 2 is checked, then the "ra" filter leaves one row; the hidden check does not count,
		// so assigning still asks for a DSE.
		dses.getChildAt(2).findViewById(R.id.checkBox1).performClick();
		((EditText) d.findViewById(R.id.searchdse)).setText("ra");
		waitUntil(() -> true);
		assertEquals(1, dses.getAdapter().getCount());
		d.findViewById(R.id.opty_assign).performClick();
		assertEquals("Please select a DSE.", ShadowToast.getTextOfLatestToast());
		// The failed attempts leave the opportunity's position unchanged.
		assertEquals("1-POS102", backend.store.first("opportunity", "OPTY_ID", "1-OPTY309").get("POSITION_ID"));
		View rahul = dses.getChildAt(0);
		// The remaining row shows the DSE's name, position name and login.
		assertEquals("Rahul Shinde PUN_DSE_02 DSE2", text(rahul, R.id.txtdseName) + " " + text(rahul, R.id.txtPosName)
				+ " " + text(rahul, R.id.dseName));
		rahul.findViewById(R.id.checkBox1).performClick();
		d.findViewById(R.id.opty_assign).performClick();
		waitUntil(() -> !d.isShowing());
		assertEquals("Activities updated successfully.", ShadowToast.getTextOfLatestToast());
		Map<String, String> o = backend.store.first("opportunity", "OPTY_ID", "1-OPTY309");
		// Assigning moves the opportunity to the new position and login, and moves its activity to
		// the same login.
		assertEquals("1-POS103 DSE2", o.get("POSITION_ID") + " " + o.get("LOGIN"));
		assertEquals("DSE2", activity("1-ACT408").get("LOGIN"));
	}
}
