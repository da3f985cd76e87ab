/*
 * Drives the Login, Home, offers dashboard, product dashboard and message service screens under
 * Robolectric against the store in the inherited backend, and checks what each screen shows or
 * writes back. Tests seed or edit rows through backend.store, open screens with the helpers at the
 * end, and then wait for their AsyncTasks. drainTasks queues a marker on AsyncTask.SERIAL_EXECUTOR
 * and waits for it, so every task queued before the marker has finished. Some tests block that
 * executor with a CountDownLatch to force an order between two loads, or between a load and a
 * rotation. poll builds Home's anonymous poll classes by reflection to run one poll cycle without
 * its sleep.
 */
package com.rendania.SmartTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import backend.Store;

import java.lang.reflect.Constructor;
import java.time.LocalDate;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

/** Issue 3: login, Home, Dashboard, offers and Product dashboard against the stand-in. */
public class HomeDashboardTest extends AppTest {

	/**
	 * counts() reads these ids in this order, so each expected string such as "2 1 1 1 2 2 1 2 1"
	 * lines up with them position by position. Reordering the array changes every expected count
	 * string.
	 */
	static final int[] COUNTS = {R.id.newGFMtd, R.id.newyfMtd, R.id.retailMtd, R.id.lostlMtd, R.id.tdMtd,
			R.id.liveyfMtd, R.id.TDActivity_7days, R.id.followupActivity_7days, R.id.yfcount};

	@Test
	public void wrongPasswordShowsTheServersMessage() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		signIn(login, "dse1", "wrong", false);
		// The sign-in shows a ProgressDialog first, and ProgressDialog is an AlertDialog. Waiting
		// until the latest alert is no longer one means the reply dialog has replaced it.
		waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("The username or password you entered is incorrect.", alert());
		// A rejected sign-in must leave LOGIN empty on the session row found by the current
		// artifact.
		assertEquals("", backend.store.first("session", "ARTIFACT", Login.getSamlArt()).get("LOGIN"));
	}

	@Test
	public void rememberMeRefillsLoginWhenItComesBack() {
		ActivityController<Login> screen = Robolectric.buildActivity(Login.class).setup();
		signIn(screen.get(), "dse1", "secret1", true);
		nextScreen(screen.get());
		// Pausing and resuming stands for coming back to Login. With remember checked, both fields
		// must hold the credentials again.
		screen.pause().resume();
		assertEquals("dse1 secret1", text(screen.get(), R.id.textUserId) + " " + text(screen.get(), R.id.textPassword));
		signIn(screen.get(), "dse1", "secret1", false);
		nextScreen(screen.get());
		// With remember unchecked, the second sign-in must drop what was saved, so both fields
		// come back empty and the joined string is a single space.
		screen.pause().resume();
		assertEquals(" ", text(screen.get(), R.id.textUserId) + " " + text(screen.get(), R.id.textPassword));
	}

	@Test
	public void homeTilesOpenTheirScreensAndSignOutClearsTheSession() {
		HomeScreenActivity home = home();
		// tiles and screens are parallel arrays: tile i must open screens[i]. Two tiles both lead
		// to SearchContact.
		int[] tiles = {R.id.dashboard, R.id.product_dashboard, R.id.optyCreate, R.id.activitystatus, R.id.infoButton};
		Class<?>[] screens = {DashboardActivity.class, ProductDashboardActivity.class, SearchContact.class,
				SearchContact.class, About.class};
		for (int i = 0; i < tiles.length; i++) {
			Intent next = click(home, tiles[i]);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Every screen must get the signed-in user's DSEDetails parcel, with the login id,
			// position id and employee row id of the seed user.
			DSEDetails dse = next.getParcelableExtra("dse");
			assertEquals("dse1 1-POS101 1-EMP101", dse.getLoginId() + " " + dse.getPositionID() + " " + dse.getEMP_ROW_ID());
		}
		// Sign out asks for confirmation, and the positive button of the latest dialog confirms
		// it.
		home.findViewById(R.id.logoutButton).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent login = nextScreen(home);
		assertEquals(Login.class.getName(), login.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP makes Login replace the screens stacked above it rather than
		// adding another copy.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// Joining the two values passes only when both are empty strings; a null in either would
		// show up as "null".
		assertEquals("", Login.getSamlArt() + Login.LOGIN_ID);
	}

	@Test
	public void dashboardShowsTheStoresCounts() {
		assertEquals("2 1 1 1 2 2 1 2 1", counts(dashboard()));
	}

	@Test
	public void offersListSearchesByNameAndDatesAndMarksARead() {
		DashboardActivity dash = dashboard();
		ListView list = (ListView) dash.findViewById(R.id.lstmessages);
		// The adapter is set only when the offers load finishes; before that, names() reads [].
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("[Year-end cash discount, Free accessories pack]", names(list));
		// "n" is in 501's name and in unpublished 503's ("Exchange bonus"), not in 502's
		((EditText) dash.findViewById(R.id.searchbykey)).setText("n");
		// There is no wait here, so the key filter must apply at once on setText.
		assertEquals("[Year-end cash discount]", names(list));
		LocalDate today = LocalDate.now();
		// A window 25 to 30 days ahead must return only the accessories offer. The date search is
		// awaited because it runs as a background task.
		pick(dash, R.id.txtfromdate, today.plusDays(25));
		pick(dash, R.id.txttodate, today.plusDays(30));
		dash.findViewById(R.id.searchbydate).performClick();
		waitUntil(() -> names(list).equals("[Free accessories pack]"));
		pick(dash, R.id.txtfromdate, today.plusDays(1));
		pick(dash, R.id.txttodate, today.plusDays(3));
		dash.findViewById(R.id.searchbydate).performClick();
		waitUntil(() -> names(list).equals("[Year-end cash discount]"));
		// Clicking the first row opens the offer dialog and starts marking the offer read in the
		// background.
		list.getAdapter().getView(0, null, list).performClick();
		// Other dialogs can still be in the shown list, so the offer dialog is picked out by its
		// offerName view.
		Dialog offer = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.offerName) != null).findFirst().get();
		// The cash-discount offer runs from ten days ago to twenty days ahead, which is why the 1
		// to 3 day window found it. Store.day gives each date in the form the dialog shows.
		assertEquals("Year-end cash discount " + Store.day(today.minusDays(10)) + " " + Store.day(today.plusDays(20)),
				text(offer, R.id.offerName) + " " + text(offer, R.id.fromdate) + " " + text(offer, R.id.tilldate));
		Map<String, String> cash = backend.store.first("offer", "ID", "501");
		// The flag is written by a background task, so the test polls the row map returned by
		// first until it reads Yes.
		waitUntil(() -> "Yes".equals(cash.get("READ_FLAG")));
		backend.store.set(cash, "READ_FLAG", "No"); // a second update would mark it read again
		View row = list.getAdapter().getView(0, null, list);
		// A row rebuilt for an offer the list has already opened is drawn with white text.
		assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.offer_name)).getCurrentTextColor());
		row.performClick();
		// Lets any update queued by the second click finish; the flag must still be No afterwards.
		drainTasks();
		assertEquals("No", cash.get("READ_FLAG"));
	}

	@Test
	public void aRegionWithoutOffersSearchesByDateAndIsNotifiedOfItsFirstOffer() throws Exception {
		// Every offer is moved away from the signed-in user's region, West, so that region starts
		// with none.
		for (Map<String, String> o : backend.store.rows("offer")) backend.store.set(o, "REGION", "North");
		HomeScreenActivity home = home();
		DashboardActivity dash = dashboard(home);
		ListView list = (ListView) dash.findViewById(R.id.lstmessages);
		LocalDate today = LocalDate.now();
		pick(dash, R.id.txtfromdate, today.plusDays(1));
		pick(dash, R.id.txttodate, today.plusDays(3));
		// Only offer 501 returns to West before the search. It alone must be listed, and it must
		// then be the one new offer the poll notifies.
		backend.store.set(backend.store.first("offer", "ID", "501"), "REGION", "West");
		dash.findViewById(R.id.searchbydate).performClick();
		waitUntil(() -> names(list).equals("[Year-end cash discount]"));
		poll(home);
		assertEquals(1, shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void offerPublishedAfterHomesFirstLoadIsNotifiedAndOpensTheDashboard() throws Exception {
		HomeScreenActivity home = home();
		// Lets Home's first offers load finish, so the polls below compare against it.
		drainTasks();
		ShadowNotificationManager notes = shadowOf((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE));
		poll(home);
		assertEquals("nothing new is published yet (503 is not)", 0, notes.size());
		// Publishing 503 makes it the only offer that can count as new in the next poll.
		backend.store.set(backend.store.first("offer", "ID", "503"), "READY_TO_PUBLISH", "Yes");
		backend.store.set(backend.store.first("offer", "ID", "501"), "READ_FLAG", "Yes"); // read: not new
		poll(home);
		assertEquals(1, notes.size());
		// The notification's PendingIntent keeps the Intent it was built from. Opening that Intent
		// must reach a dashboard that lists the newly published offer.
		Intent open = shadowOf(notes.getAllNotifications().get(0).contentIntent).getSavedIntent();
		DashboardActivity dash = open(DashboardActivity.class, open);
		ListView list = (ListView) dash.findViewById(R.id.lstmessages);
		waitUntil(() -> names(list).contains("Exchange bonus"));
	}

	@Test
	public void offersLoadedByBothOfTheDashboardsStartingTasksAreListedOnce() {
		Intent intent = click(home(), R.id.dashboard);
		CountDownLatch hold = new CountDownLatch(1); // onCreate's load has not run when onStart's starts
		// This blocking task holds the serial executor, so the loads the dashboard queues during
		// setup wait behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) {} });
		DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class, intent).setup().get();
		AtomicBoolean done = new AtomicBoolean();
		// The serial executor runs tasks one at a time in order, so this marker turns true only
		// after both loads have run.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		hold.countDown();
		while (!done.get()) Thread.yield(); // both loads finish before the main thread takes either's result
		ListView list = (ListView) dash.findViewById(R.id.lstmessages);
		waitUntil(() -> list.getAdapter() != null);
		// Each offer must appear once, even though two loads returned the same rows.
		assertEquals("[Year-end cash discount, Free accessories pack]", names(list));
	}

	@Test
	public void aRotatedDashboardsTasksShowNoDialogOnTheOldScreen() throws Exception {
		HomeScreenActivity home = home();
		for (int tile : new int[] {R.id.dashboard, R.id.product_dashboard}) {
			Intent intent = click(home, tile);
			CountDownLatch hold = new CountDownLatch(1); // holds the first count task back until the rotation
			AsyncTask.SERIAL_EXECUTOR.execute(() -> { try { hold.await(); } catch (InterruptedException e) {} });
			// Builds whichever activity the tile's intent names.
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			Activity old = screen.get();
			// recreate destroys the old instance and builds a new one, as a rotation does, while
			// the old screen's count task is still held.
			screen.recreate();
			hold.countDown();
			// The latest dialog belongs to the new screen; waiting until it hides means its tasks
			// are done.
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
			drainTasks();
			// A dialog's base context is the activity it was shown on. Only the dialog from the
			// old screen's setup may be tied to it, so the released task must not show another one
			// there.
			assertEquals("only the dialog shown before the rotation", 1, ShadowDialog.getShownDialogs().stream()
					.filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == old).count());
		}
	}

	@Test
	public void homesPollThreadEndsWithHome() {
		// Poll threads already present form the baseline, so the check compares sets rather than
		// expecting none.
		Set<Thread> before = polls();
		ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class, login("dse1", "secret1")).setup();
		// Home's poll thread starts during setup; waiting for a new one avoids racing with its
		// start.
		waitUntil(() -> polls().size() > before.size());
		home.destroy();
		waitUntil(() -> polls().equals(before));
	}

	@Test
	public void messageServiceLoadsOffersAndNotifiesNewlyPublishedOnes() {
		// Called only to sign in first; the returned Intent is not used.
		login("dse1", "secret1");
		ServiceController<GetMessageService> service = Robolectric.buildService(GetMessageService.class).create();
		ShadowNotificationManager notes = shadowOf((NotificationManager) service.get().getSystemService(Context.NOTIFICATION_SERVICE));
		// The first start loads offers, and nothing is newly published yet, so no notification is
		// raised.
		service.startCommand(0, 1);
		drainTasks();
		assertEquals(0, notes.size());
		backend.store.set(backend.store.first("offer", "ID", "503"), "READY_TO_PUBLISH", "Yes");
		// A second start, with a new start id, sees 503 published and must notify once.
		service.startCommand(0, 2);
		drainTasks();
		assertEquals(1, notes.size());
	}

	@Test
	public void productDashboardTablesShowTheStoresPerProductCounts() {
		ProductDashboardActivity pd = open(ProductDashboardActivity.class, click(home(), R.id.product_dashboard));
		// All five tables are read after waiting on this one alone, so the test relies on them
		// being filled together or this one last.
		waitUntil(() -> ((ScrollView) pd.findViewById(R.id.lostMTDTable)).getChildCount() > 0);
		assertEquals("Aster Hatch 2, Borealis Sedan 2, Cirrus SUV 1", table(pd, R.id.gfMTDTable));
		assertEquals("Borealis Sedan 1, Cirrus SUV 1", table(pd, R.id.yfMTDTable));
		assertEquals("Aster Hatch 1", table(pd, R.id.retailMTDTable));
		// A product with no test drives still gets a row, showing 0.
		assertEquals("Aster Hatch 1, Borealis Sedan 1, Cirrus SUV 0", table(pd, R.id.tdMTDTable));
		assertEquals("Cirrus SUV 1", table(pd, R.id.lostMTDTable));
	}

	@Test
	public void countsKeepTheirDateWindowsAtTheEdges() {
		// month is the first of the current month and m2 the first day two months back; the rows
		// below sit on these window edges.
		LocalDate today = LocalDate.now(), month = today.withDayOfMonth(1), m2 = month.minusMonths(2);
		opty("02 Open Green Form", "CREATION_DATE", m2); // first day of the m-2 window: counted
		opty("02 Open Green Form", "CREATION_DATE", m2.minusDays(1)); // the day before: not
		opty("03 Open Yellow", "STAGE_DATE", month.minusDays(1)); // live YF and 30-day YF, not YF MTD
		opty("03 Open Yellow", "STAGE_DATE", month); // YF MTD and live YF, not 30-day YF
		// the app sends tomorrow as ToDate; pending activities count from m-2 up to a week ahead
		activity("Test Drive", "Done", today.plusDays(1));
		activity("Test Drive", "Done", today.plusDays(2));
		activity("Test Drive", "Open", today.plusDays(7));
		activity("Test Drive", "Open", today.plusDays(8));
		activity("Follow Up", "Open", m2.minusDays(1));
		// Against the seed's 2 1 1 1 2 2 1 2 1: new GF +1 (the m2 row), new YF +1 (the month row),
		// TD MTD +1 (done tomorrow, not the day after), live YF +2, TD 7-day +1 (day 7, not day
		// 8), follow-up +0, 30-day YF +1.
		assertEquals("3 2 1 1 3 4 2 2 2", counts(dashboard()));
	}

	@Test
	public void onlyTheLoggedInArtifactIsAnswered() {
		HomeScreenActivity home = home();
		// The sign-in as "dse1" binds the artifact's session row to DSE1 in upper case.
		assertEquals("DSE1", backend.store.first("session", "ARTIFACT", Login.getSamlArt()).get("LOGIN"));
		Intent product = click(home, R.id.product_dashboard);
		// The artifact is replaced after the intent is built, so the product dashboard's requests
		// carry an artifact the backend does not know.
		Login.setSamlArt("ART00UNKNOWN");
		ProductDashboardActivity pd = open(ProductDashboardActivity.class, product);
		// The backend's error text must reach the user as a toast, and no table may be filled.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Invalid or expired session (unknown SAML artifact).", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ScrollView) pd.findViewById(R.id.gfMTDTable)).getChildCount());
	}

	// ---- helpers ----

	/** Threads running Home's poll loop (HomeScreenActivity$1). */
	static Set<Thread> polls() {
		Set<Thread> polls = new HashSet<>();
		// A thread is included while any frame on its stack belongs to the loop class, so the set
		// shrinks only after the loop's run has returned.
		Thread.getAllStackTraces().forEach((t, stack) -> {
			for (StackTraceElement f : stack)
				if (f.getClassName().equals(HomeScreenActivity.class.getName() + "$1")) polls.add(t);
		});
		return polls;
	}

	static void signIn(Login login, String user, String password, boolean remember) {
		((EditText) login.findViewById(R.id.textUserId)).setText(user);
		((EditText) login.findViewById(R.id.textPassword)).setText(password);
		((CheckBox) login.findViewById(R.id.rememberCheckbox)).setChecked(remember);
		// The request is not awaited here; callers wait for its result themselves.
		login.findViewById(R.id.loginButton).performClick();
	}

	static HomeScreenActivity home() {
		return open(HomeScreenActivity.class, login("dse1", "secret1"));
	}

	/** Home's Dashboard tile, then the screen once its count tasks have all run. */
	static DashboardActivity dashboard() {
		return dashboard(home());
	}

	static DashboardActivity dashboard(HomeScreenActivity home) {
		DashboardActivity dash = open(DashboardActivity.class, click(home, R.id.dashboard));
		// Relies on the latest dialog being the dashboard's own, hidden once its count tasks
		// finish.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return dash;
	}

	static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Returns the Intent that the click started, taken through nextScreen.
		return nextScreen(screen);
	}

	static String text(Object screen, int id) {
		// Works for activities and dialogs, since both have findViewById; any other object fails
		// the Activity cast.
		return ((TextView) (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id)))
				.getText().toString();
	}

	static String counts(DashboardActivity dash) {
		StringJoiner s = new StringJoiner(" ");
		for (int id : COUNTS) s.add(text(dash, id));
		return s.toString();
	}

	/** Offer names as the list's rows show them. */
	static String names(ListView list) {
		StringJoiner s = new StringJoiner(", ", "[", "]");
		// The null check makes a list that has not loaded yet read as []. Rows are built fresh
		// from the adapter, not taken from the screen.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			s.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.offer_name)).getText());
		return s.toString();
	}

	/** Taps a date field and picks the date in its dialog. */
	static void pick(Activity screen, int field, LocalDate d) {
		screen.findViewById(field).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		picker.findViewById(R.id.btnOk).performClick();
	}

	static String table(Activity screen, int id) {
		// Each table view is a ScrollView wrapping one TableLayout. Each row's first cell is the
		// product and its second the count, joined as "product count".
		TableLayout t = (TableLayout) ((ScrollView) screen.findViewById(id)).getChildAt(0);
		StringJoiner s = new StringJoiner(", ");
		for (int i = 0; i < t.getChildCount(); i++) {
			TableRow r = (TableRow) t.getChildAt(i);
			s.add(((TextView) r.getChildAt(0)).getText() + " " + ((TextView) r.getChildAt(1)).getText());
		}
		return s.toString();
	}

	/** An opportunity of DSE1 (position 1-POS101) at a stage since a date. */
	void opty(String stage, String dateField, LocalDate date) {
		// Map.of throws on a duplicate key or a null value, so dateField must differ from the
		// other five keys and date must give a non-null day.
		backend.store.insert("opportunity", Map.of("OPTY_ID", backend.store.newId("1-OPTY"), "PPL_NAME", "Aster Hatch",
				"SALE_STAGE", stage, dateField, Store.day(date), "POSITION_ID", "1-POS101", "LOGIN", "DSE1"));
	}

	/** An activity of DSE1 on DSE1's opportunity 1-OPTY301, planned on a date. */
	void activity(String type, String status, LocalDate date) {
		// Every activity hangs off the same opportunity, so only type, status and planned date
		// vary between rows.
		backend.store.insert("activity", Map.of("ACTIVITY_ID", backend.store.newId("1-ACT"), "OPTY_ID", "1-OPTY301",
				"ACTIVITY_TYPE", type, "ACTIVITY_STATUS", status, "PLANNED_START_DATE", Store.day(date), "LOGIN", "DSE1"));
	}

	/** Waits until the background tasks queued so far have run and their results are shown. */
	static void drainTasks() {
		AtomicBoolean done = new AtomicBoolean();
		// SERIAL_EXECUTOR runs tasks one at a time in order, so this marker runs only after every
		// task queued before it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		waitUntil(done::get);
	}

	/**
	 * Does what Home's poll thread does after each 60 s sleep: posts its runnable (the anonymous
	 * HomeScreenActivity$1$1 inside the thread's HomeScreenActivity$1) to Home's handler. Then waits.
	 */
	static void poll(HomeScreenActivity home) throws Exception {
		Class<?> loop = Class.forName(HomeScreenActivity.class.getName() + "$1");
		// These anonymous classes take their enclosing instance as their sole constructor
		// argument: the loop is built from home, and the runnable from that loop.
		Constructor<?> outer = loop.getDeclaredConstructor(HomeScreenActivity.class);
		Constructor<?> inner = Class.forName(loop.getName() + "$1").getDeclaredConstructor(loop);
		// The constructors of anonymous classes are not public, so access must be forced.
		outer.setAccessible(true);
		inner.setAccessible(true);
		home.mHandler.post((Runnable) inner.newInstance(outer.newInstance(home)));
		// Idling the main looper runs the posted runnable now; drainTasks then waits for any tasks
		// it queued.
		shadowOf(Looper.getMainLooper()).idle();
		drainTasks();
	}
}
