/*
 * Drives the contact screens end to end under Robolectric against the seeded back end. Each test
 * logs in, walks from Home to SearchContact and onward by clicking the views a user would, then
 * opens each following screen from the intent the previous one started. The helpers chain:
 * searchContact feeds search, which feeds selectContact. Each helper calls settle after opening a
 * screen, so background loads and their progress dialogs finish before rows are read. Tests edit
 * backend.store rows before or between steps to steer what the screens fetch next. They check
 * results in rows built through the adapter, in toasts, in alerts and in parcelable extras.
 */
package com.rendania.SmartTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Contact search, a contact's opportunities, today's and scheduled activities, the sync check. */
public class ContactsTest extends AppTest {

	/** Logs in and opens SearchContact from Home's opportunity tile, as the program does. */
	static SearchContact searchContact(String user, String password) {
		// login returns the intent Login opens Home with, so Home starts with the logged-in user's
		// details.
		HomeScreenActivity home = open(HomeScreenActivity.class, login(user, password));
		// The opportunity tile leads to SearchContact, and nextScreen waits until Home has started
		// it.
		home.findViewById(R.id.optyCreate).performClick();
		SearchContact s = open(SearchContact.class, nextScreen(home));
		// SearchContact loads data in the background, such as today's activity count, so settle
		// lets that finish before callers read it.
		settle();
		return s;
	}

	/** Searches by mobile (last == null) or by name and opens the ContactList it starts. */
	static ContactList search(SearchContact s, String mobile, String first, String last) {
		// The radio button decides which field the search checks. A null last name picks the
		// mobile path and types mobile into txtMobileNo; otherwise last is typed into txtlastname.
		s.findViewById(last == null ? R.id.rbSearchMobile : R.id.rbSearchName).performClick();
		((EditText) s.findViewById(last == null ? R.id.txtMobileNo : R.id.txtlastname)).setText(last == null ? mobile : last);
		((EditText) s.findViewById(R.id.txtfirstname)).setText(first);
		s.findViewById(R.id.btnSearch).performClick();
		// ContactList is opened from the intent SearchContact started, and settle then waits for
		// its results to load.
		ContactList c = open(ContactList.class, nextScreen(s));
		settle();
		return c;
	}

	/**
	 * getView with a null convertView builds a fresh row for position i, so its text and click
	 * listener can be checked without laying out the ListView.
	 */
	static View row(Activity a, int listId, int i) {
		ListView l = a.findViewById(listId);
		return l.getAdapter().getView(i, null, l);
	}

	/** SelectContact as ContactList's row opens it after a search by mobile. */
	SelectContact selectContact(String mobile) {
		// The search runs as dse1 with an empty first name, and row 0 is clicked, so the first
		// listed contact is the one opened.
		ContactList c = search(searchContact("dse1", "secret1"), mobile, "", null);
		row(c, R.id.list, 0).performClick();
		SelectContact sc = open(SelectContact.class, nextScreen(c));
		settle();
		return sc;
	}

	@Test
	public void searchByMobileListsTheContactAndOpensIt() {
		SearchContact s = searchContact("dse1", "secret1");
		ContactList c = search(s, "9800000004", "", null);
		assertEquals("Search Results: 1", text(c.getWindow().getDecorView(), R.id.txtResult));
		View r = row(c, R.id.list, 0);
		// 02 + 03 open, one 06 sold, none lost.
		assertEquals("Meera Patil 2 1 0", text(r, R.id.txtContactNameInList) + " " + text(r, R.id.TextView03) + " "
				+ text(r, R.id.TextView06) + " " + text(r, R.id.textView2));
		r.performClick();
		Intent sel = nextScreen(c);
		assertEquals(SelectContact.class.getName(), sel.getComponent().getClassName());
		// The row passes the contact on as the parcelable "CONTACT" extra.
		assertEquals("1-CON204", ((ContactDetails) sel.getParcelableExtra("CONTACT")).getContactId());
		// Back re-creates SearchContact, which now lists the contact among the recent ones.
		c.onBackPressed();
		// onBackPressed starts a new SearchContact rather than only finishing, which is why
		// nextScreen can catch it.
		SearchContact back = open(SearchContact.class, nextScreen(c));
		assertEquals("Meera Patil", text(row(back, R.id.listViewContacts, 0), R.id.txtName));
	}

	@Test
	public void searchByNameCountsEachStage() {
		// A null mobile selects the search by last name. The lowercase "kulkarni" still finds both
		// Kulkarnis.
		ContactList c = search(searchContact("dse1", "secret1"), null, "", "kulkarni");
		assertEquals("Search Results: 2", text(c.getWindow().getDecorView(), R.id.txtResult));
		View r = row(c, R.id.list, 1);
		// Sunita: 01 + 02 + 02 open, two 06 sold, one 07 lost.
		assertEquals("Sunita Kulkarni 3 2 1", text(r, R.id.txtContactNameInList) + " " + text(r, R.id.TextView03) + " "
				+ text(r, R.id.TextView06) + " " + text(r, R.id.textView2));
		// The answer lists Ravi first, as row 0, and Sunita as row 1.
		assertEquals("Ravi Kulkarni", text(row(c, R.id.list, 0), R.id.txtContactNameInList));
	}

	@Test
	public void searchChecksItsFieldsAndReportsAnUnknownNumber() {
		SearchContact s = searchContact("dse1", "secret1");
		// No radio button has been clicked and the field is empty, so the mobile check fires
		// first.
		s.findViewById(R.id.btnSearch).performClick();
		assertEquals("Please enter MOBILE NO.", alert());
		((EditText) s.findViewById(R.id.txtMobileNo)).setText("0987654321");
		s.findViewById(R.id.btnSearch).performClick();
		// 0987654321 has ten digits but starts with 0, so the second rule rejects it.
		assertEquals("Please enter a valid 10 digit mobile number that does not start with 0.", alert());
		s.findViewById(R.id.rbSearchName).performClick();
		((EditText) s.findViewById(R.id.txtfirstname)).setText("Ravi");
		s.findViewById(R.id.btnSearch).performClick();
		assertEquals("Please enter LAST NAME.", alert());
		// None of the three rejected searches started a screen.
		assertNull(shadowOf(s).getNextStartedActivity());

		// A well-formed number that the store lacks still opens ContactList, with zero results and
		// a toast.
		ContactList c = search(s, "9811111111", "", null);
		assertEquals("Search Results: 0", text(c.getWindow().getDecorView(), R.id.txtResult));
		assertEquals("Contact not found", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void todaysActivitiesCountListAndRow() {
		// The 11:00 activity's opportunity goes to a contact without an e-mail.
		backend.store.set(backend.store.first("opportunity", "OPTY_ID", "1-OPTY301"), "CONTACT_ID", "1-CON206");
		SearchContact s = searchContact("dse1", "secret1");
		// The count of today's activities shows on SearchContact before the list is opened.
		assertEquals("3", text(s.getWindow().getDecorView(), R.id.txtActivityNumber));
		s.findViewById(R.id.btnActivities).performClick();
		TodaysActivities t = open(TodaysActivities.class, nextScreen(s));
		settle();
		ListView list = t.findViewById(R.id.todaysActivitiesList);
		assertEquals(3, list.getCount());
		View r = row(t, R.id.todaysActivitiesList, 2);
		// Row 2 is the 05:00 PM follow-up. Each row shows contact, product, activity type and
		// time.
		assertEquals("Ravi Kulkarni Borealis Sedan Follow Up 05:00 PM", text(r, R.id.contact_Name) + " "
				+ text(r, R.id.ppl_name) + " " + text(r, R.id.activity_name) + " " + text(r, R.id.activity_time));
		// Position 2 is passed both as position and as id to fire the list's item listener.
		list.performItemClick(r, 2, 2);
		Intent act = nextScreen(t);
		assertEquals(ActivityList.class.getName(), act.getComponent().getClassName());
		// ActivityList receives the opportunity, its contact and the DSE details from login as
		// three parcelable extras.
		assertEquals("1-OPTY304", ((SelectContactData) act.getParcelableExtra("SELECTCONTACT")).OPTY_ID);
		assertEquals("1-CON201", ((ContactDetails) act.getParcelableExtra("CONTACT")).getContactId());
		assertEquals("1-POS101", ((DSEDetails) act.getParcelableExtra("dse")).getPositionID());
		// Row 0 is the 11:00 activity, whose opportunity was moved to 1-CON206 above.
		list.performItemClick(row(t, R.id.todaysActivitiesList, 0), 0, 0);
		ContactDetails rao = nextScreen(t).getParcelableExtra("CONTACT");
		// That contact has no e-mail, which arrives as an empty string, so the joined text ends in
		// a space.
		assertEquals("1-CON206 ", rao.getContactId() + " " + rao.getCEmail());

		// crm1 has no activities today, so the count reads 0 and the button shows an alert instead
		// of opening a screen.
		SearchContact crm = searchContact("crm1", "secret2");
		assertEquals("0", text(crm.getWindow().getDecorView(), R.id.txtActivityNumber));
		crm.findViewById(R.id.btnActivities).performClick();
		assertEquals("You do not have any activities for today.", alert());
	}

	/** Picks a day in ScheduledActivities' date dialog. */
	static void pick(ScheduledActivities a, Calendar day) {
		// The date button opens an alert dialog that holds a DatePicker. updateDate takes
		// Calendar's zero-based month unchanged.
		a.findViewById(R.id.selectDate).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) d.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		// OK queries the picked day, and settle waits out the progress dialog.
		d.findViewById(R.id.btnOk).performClick();
		settle();
	}

	@Test
	public void scheduledActivitiesListTheDaysOpenOnes() {
		SearchContact s = searchContact("dse1", "secret1");
		s.findViewById(R.id.btnscheduledActivities).performClick();
		ScheduledActivities a = open(ScheduledActivities.class, nextScreen(s));
		Calendar day = Calendar.getInstance();
		pick(a, day);
		// Today has two done test drives and one open follow-up.
		ListView list = a.findViewById(R.id.todaysActivitiesList);
		// Only the open follow-up is listed; the done test drives are left out.
		assertEquals(1, list.getCount());
		View r = row(a, R.id.todaysActivitiesList, 0);
		assertEquals("Follow Up 05:00 PM", text(r, R.id.activity_name) + " " + text(r, R.id.activity_time));
		list.performItemClick(r, 0, 0);
		Intent act = nextScreen(a);
		assertEquals(ActivityList.class.getName(), act.getComponent().getClassName());
		assertEquals("1-OPTY304", ((SelectContactData) act.getParcelableExtra("SELECTCONTACT")).OPTY_ID);

		// The same day again on a Hindi device, now that the contact has no e-mail.
		backend.store.set(backend.store.first("contact", "CONTACT_ID", "1-CON201"), "CONTACT_EMAIL_ID", "");
		// The device locale is saved and restored in finally, so later steps and tests use it even
		// if pick fails.
		Locale device = Locale.getDefault();
		Locale.setDefault(new Locale("hi", "IN"));
		try {
			// The same day is reloaded under a Hindi default locale, and row 0 must still be there
			// to click below.
			pick(a, day);
		} finally {
			Locale.setDefault(device);
		}
		list.performItemClick(row(a, R.id.todaysActivitiesList, 0), 0, 0);
		// The e-mail now comes back empty, as set in the store, so the contact details were
		// fetched again on this reload.
		assertEquals("", nextScreen(a).<ContactDetails>getParcelableExtra("CONTACT").getCEmail());

		// The next day has nothing scheduled, so the list empties and a toast names the day.
		day.add(Calendar.DAY_OF_MONTH, 1);
		pick(a, day);
		assertEquals(0, list.getCount());
		// The expected text uses the default locale, which has been restored to the device's by
		// now.
		assertEquals("No activities scheduled on " + new SimpleDateFormat("dd-MMM-yyyy").format(day.getTime()),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectContactListsOptysColouredByStage() {
		// Sunita Kulkarni's mobile opens her SelectContact through a search.
		SelectContact sc = selectContact("9800000005");
		View screen = sc.getWindow().getDecorView();
		assertEquals("Sunita Kulkarni / Mobile Number : 9800000005 / Contact Id : 1-CON205", text(screen, R.id.txtCustomerName)
				+ " / " + text(screen, R.id.txtMobileNumber) + " / " + text(screen, R.id.txtOptyIDaSelContact));
		ListView list = sc.findViewById(R.id.lstLostOpty);
		// 6 = three open, two sold and one lost, the same counts her search row showed.
		assertEquals(6, list.getCount());
		// Each row's status text is both the assertion message and the key into this map of
		// expected backgrounds.
		Map<String, Integer> colour = Map.of("01 Contacted", R.drawable.rounded_rect_lightgrey_border_filled_white,
				"02 Open Green Form", R.drawable.rounded_rect_lightgrey_border_filled_green,
				"06 Sale Closed", R.drawable.rounded_rect_lightgrey_border_filled_blue,
				"07 Closed Lost", R.drawable.rounded_rect_lightgrey_border_filled_orange);
		for (int i = 0; i < 6; i++) {
			View r = row(sc, R.id.lstLostOpty, i);
			// getCreatedFromResId reports which drawable resource the row background was inflated
			// from.
			assertEquals(text(r, R.id.txtStatus), (int) colour.get(text(r, R.id.txtStatus)), shadowOf(r.getBackground()).getCreatedFromResId());
		}
		// Newest first: the adapter shows the oldest-first answer from its end, however often told.
		sc.listAdapter.notifyDataSetChanged();
		View r = row(sc, R.id.lstLostOpty, 0);
		// Cirrus SUV is the newest opportunity, 1-OPTY312.
		assertEquals("Cirrus SUV", text(r, R.id.txtBrand));
		r.performClick();
		Intent act = nextScreen(sc);
		assertEquals(ActivityList.class.getName(), act.getComponent().getClassName());
		assertEquals("1-OPTY312", ((SelectContactData) act.getParcelableExtra("SELECTCONTACT")).OPTY_ID);
		assertEquals("1-CON205", ((ContactDetails) act.getParcelableExtra("CONTACT")).getContactId());
		assertEquals("1-POS101", ((DSEDetails) act.getParcelableExtra("dse")).getPositionID());

		// button1 starts NewOpty for this contact, carrying the DSE from login.
		sc.findViewById(R.id.button1).performClick();
		Intent newOpty = nextScreen(sc);
		assertEquals(NewOpty.class.getName(), newOpty.getComponent().getClassName());
		assertEquals("1-CON205", ((ContactDetails) newOpty.getParcelableExtra("CONTACT")).getContactId());
		assertEquals("1-POS101", ((DSEDetails) newOpty.getParcelableExtra("dse")).getPositionID());
	}

	@Test
	public void contactSurvivesAParcel() {
		// Every field gets a distinct value, so a mismatch between write order and read order
		// shows up in the joined string.
		Contact c = new Contact();
		c.setCName("Meera Patil");
		c.setCNumber("9800000004");
		c.setCId("1-CON204");
		c.setOpenOptyCount("2");
		c.setLostOptyCount("0");
		c.setSoldOptyCount("1");
		Parcel p = Parcel.obtain();
		c.writeToParcel(p, 0);
		// The read position goes back to zero after writing; otherwise createFromParcel would
		// start reading at the end of the data.
		p.setDataPosition(0);
		Contact back = Contact.CREATOR.createFromParcel(p);
		assertEquals("Meera Patil 9800000004 1-CON204 2 0 1", back.getCName() + " " + back.getCNumber() + " " + back.getCId() + " "
				+ back.getOpenOptyCount() + " " + back.getLostOptyCount() + " " + back.getSoldOptyCount());
	}

	@Test
	public void syncIconSaysWhetherTheContactExists() {
		SelectContact sc = selectContact("9800000001");
		// The sync button asks the back end whether a contact with this mobile and name exists,
		// and settle waits for the answer.
		sc.findViewById(R.id.btnSync).performClick();
		settle();
		assertEquals("A contact with mobile number 9800000001 and name Ravi Kulkarni exists.", alert());
		// The dialog is dismissed so that the next alert() waits for a fresh dialog instead of
		// returning this one.
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The screen still holds "Ravi", but the store now says "Ravindra", so the same check
		// finds no match.
		backend.store.set(backend.store.first("contact", "CONTACT_ID", "1-CON201"), "CONTACT_FIRST_NAME", "Ravindra");
		sc.findViewById(R.id.btnSync).performClick();
		settle();
		assertEquals("No contact with mobile number 9800000001 and name Ravi Kulkarni exists.", alert());
	}
}
