/*
 * Drives the green form, exchange, lost-opportunity, order details and more-details screens
 * against the backend's store. It also checks what those screens write back to the store. extras()
 * builds the intent that the list screen would pass, logging in once per test. The spinner, click
 * and date helpers let a test fill a form field by field, with each validation alert read and
 * dismissed on the way. Some tests hold the store's monitor so a screen can be acted on before its
 * lists arrive.
 */
package com.rendania.SmartTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import backend.Store;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J20-J24: green form, exchange, lost, order details and opportunity details against the stand-in. */
public class QualifyLostOrderTest extends AppTest {
	/**
	 * Read once when the class loads; every expected date in these tests is an offset from it.
	 */
	static final LocalDate TODAY = LocalDate.now();

	/**
	 * The logged-in DSE, cached after the first extras() call. JUnit makes a fresh instance per
	 * test, so each test logs in once.
	 */
	DSEDetails dse;

	/** The extras ActivityList's buttons pass for one of the seed's opportunities (logs in as DSE1 first). */
	Intent extras(Class<? extends Activity> screen, String optyId, String dseKey) {
		if (dse == null) dse = login("DSE1", "secret1").getParcelableExtra("dse");
		// Each extra is filled from the store rows the screens themselves read: the opportunity,
		// its contact and its product line.
		Map<String, String> o = backend.store.first("opportunity", "OPTY_ID", optyId);
		ContactDetails cd = contact(o.get("CONTACT_ID"));
		SelectContactData sd = new SelectContactData();
		sd.OPTY_ID = optyId;
		sd.PPL_NAME = o.get("PPL_NAME");
		// The LOB is not kept on the opportunity; it comes from the product_line row of the same
		// PPL_NAME.
		sd.LOB = backend.store.first("product_line", "PPL_NAME", sd.PPL_NAME).get("LOB_NAME");
		sd.SALE_STAGE = o.get("SALE_STAGE");
		// Store.day gives a date whose text is yyyy-MM-dd, so CREATION_DATE becomes a timestamp
		// such as that date followed by T10:00:00.
		sd.CREATION_DATE = Store.day(o.get("CREATION_DATE")) + "T10:00:00";
		// The screens read the DSE under different keys: GreenForm and PPLMoreDetails use "dse1",
		// while LostOpty and OrderDetailsActivity use "dse".
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("CONTACT", cd).putExtra("SELECTCONTACT", sd)
				.putExtra(dseKey, dse);
	}

	/**
	 * Returns the adapter's items in order; item 0 is the prompt, such as "Select Varient (PL)".
	 * The cast needs an adapter of Strings.
	 */
	static List<String> items(Activity a, int spinner) {
		Spinner s = (Spinner) a.findViewById(spinner);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < s.getAdapter().getCount(); i++) l.add((String) s.getAdapter().getItem(i));
		return l;
	}

	static String selected(Activity a, int spinner) {
		return (String) ((Spinner) a.findViewById(spinner)).getSelectedItem();
	}

	/**
	 * The value must be one of the spinner's items, since its position comes from indexOf. Passing
	 * false sets the selection without animation, and settle() lets the screen react before the
	 * next step.
	 */
	static void select(Activity a, int spinner, String value) {
		// Pending frames first, so a spinner's first selection event is not reported as this one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		((Spinner) a.findViewById(spinner)).setSelection(items(a, spinner).indexOf(value), false);
		settle();
	}

	/** Clicks a button and returns the message of the alert it shows, closing the alert. */
	static String click(Activity a, int button) {
		// The button must show an alert, because its message is read and then dismissed, ready for
		// the next click.
		a.findViewById(button).performClick();
		String msg = alert();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return msg;
	}

	/** Picks a day in the purchase-by / postponed date dialog; returns the refusal or null. */
	static String pickDate(Activity a, LocalDate day) {
		// The txtPostponed view opens the date dialog on both the green form and the lost screen.
		a.findViewById(R.id.txtPostponed).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.datePicker1)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		picker.findViewById(R.id.btnOk).performClick();
		// An accepted date closes the picker. A refused one leaves it open under an alert, and
		// both are dismissed after the message is read.
		if (!picker.isShowing()) return null;
		String msg = alert();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		picker.dismiss();
		return msg;
	}


	/**
	 * Fills every field that qualifying checks with an accepted value. The variant is item 1, the
	 * first real one after the prompt, and the purchase-by date is ten days ahead.
	 */
	static void fillGreenForm(GreenForm gf, String type) {
		select(gf, R.id.SpinnerCustomerType, type);
		select(gf, R.id.spinnerCustomerCategory, "Individual");
		select(gf, R.id.SpinnerApplication, "Personal Use");
		select(gf, R.id.SpinnerVarientPL, items(gf, R.id.SpinnerVarientPL).get(1));
		select(gf, R.id.SpinnerFinanceReqd, "No");
		select(gf, R.id.spinnerDemo, "Given");
		pickDate(gf, TODAY.plusDays(10));
	}

	@Test
	public void greenFormQualifiesTheOpportunity() {
		GreenForm gf = open(GreenForm.class, extras(GreenForm.class, "1-OPTY302", "dse1"));
		settle();
		// Only the variants of the opportunity's product line are offered, after the prompt.
		assertEquals(Arrays.asList("Select Varient (PL)", "Aster Hatch LX", "Aster Hatch VX"), items(gf, R.id.SpinnerVarientPL));
		assertEquals(4, items(gf, R.id.SpinnerCustomerType).size());
		// saved values preselected
		assertEquals("First Time Buyer", selected(gf, R.id.SpinnerCustomerType));
		assertEquals("Individual", selected(gf, R.id.spinnerCustomerCategory));
		assertEquals("Personal Use", selected(gf, R.id.SpinnerApplication));
		assertEquals("Yes", selected(gf, R.id.SpinnerFinanceReqd));
		// The saved values pass, but the checks then run in a fixed order (variant, demo status,
		// purchase-by date), and each reports the first field that is missing.
		assertEquals("Please select PL value.", click(gf, R.id.btnQualify));
		select(gf, R.id.SpinnerVarientPL, "Aster Hatch VX");
		assertEquals("Please select demo status.", click(gf, R.id.btnQualify));
		select(gf, R.id.spinnerDemo, "Given");
		assertEquals("Please enter purchase by date.", click(gf, R.id.btnQualify));
		// A day before today is refused with today's date in the message. Ten days ahead is
		// accepted and shown in txtPostponed.
		assertEquals("Please select date on or after " + Store.day(TODAY), pickDate(gf, TODAY.minusDays(1)));
		assertNull(pickDate(gf, TODAY.plusDays(10)));
		assertEquals(Store.day(TODAY.plusDays(10)), text(gf, R.id.txtPostponed));

		// Qualifying moves the opportunity to "02a Pink Form", stores the chosen fields and
		// returns to SelectContact with the DSE.
		gf.findViewById(R.id.btnQualify).performClick();
		Intent next = nextScreen(gf);
		assertEquals("Opportunity 1-OPTY302 successfully qualified.", ShadowToast.getTextOfLatestToast());
		assertEquals(SelectContact.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getParcelableExtra("dse1"));
		Map<String, String> o = backend.store.first("opportunity", "OPTY_ID", "1-OPTY302");
		assertEquals("02a Pink Form", o.get("SALE_STAGE"));
		assertEquals("Aster Hatch VX|Given|Yes|" + Store.day(TODAY.plusDays(10)),
				o.get("PL") + "|" + o.get("DEMO") + "|" + o.get("FINANCE_REQUIRED") + "|" + o.get("PURCHASE_BY"));
	}

	@Test
	public void exchangeQualifiesWithTheOldVehicle() {
		GreenForm gf = open(GreenForm.class, extras(GreenForm.class, "1-OPTY301", "dse1"));
		settle();
		// Choosing Exchange as customer type sends qualify to the Exchange screen first, with the
		// old vehicle still to be entered.
		fillGreenForm(gf, "Exchange");
		gf.findViewById(R.id.btnQualify).performClick();
		Intent toExchange = nextScreen(gf);
		Exchange ex;
		synchronized (backend.store) { // the stand-in answers nothing meanwhile: Done before the lists load
			ex = open(Exchange.class, toExchange);
			// Even with empty lists, Done is refused on the make.
			assertEquals("Please select make.", click(ex, R.id.btnExchange));
		}
		// The make spinner's first selection (its hint) loads the model prompt; a make picked
		// before that event would be loaded twice.
		waitUntil(() -> items(ex, R.id.SpinnerModel).contains("Select Vehicle Model"));
		settle();
		// Every list starts with its prompt; the models stay empty until a make is chosen.
		assertEquals(Arrays.asList("Select Vehicle Make", "Kestrel Motors", "Orion Autos"), items(ex, R.id.spinnerMake));
		assertEquals(Arrays.asList("Select Mileage (KM)", "0-20000", "20001-50000", "Above 50000"), items(ex, R.id.SpinnerMilage));
		assertEquals(Arrays.asList("Select Model Year", "2016", "2018", "2020"), items(ex, R.id.SpinnerYear));
		// Exchange checks make, model, year and mileage in that order.
		assertEquals("Please select make.", click(ex, R.id.btnExchange));
		select(ex, R.id.spinnerMake, "Kestrel Motors");
		// Choosing a make loads only that make's models.
		assertEquals(Arrays.asList("Select Vehicle Model", "Kestrel Zephyr", "Kestrel Nimbus"), items(ex, R.id.SpinnerModel));
		assertEquals("Please select model.", click(ex, R.id.btnExchange));
		select(ex, R.id.SpinnerModel, "Kestrel Nimbus");
		assertEquals("Please select year.", click(ex, R.id.btnExchange));
		select(ex, R.id.SpinnerYear, "2018");
		assertEquals("Please select mileage.", click(ex, R.id.btnExchange));
		select(ex, R.id.SpinnerMilage, "20001-50000");

		// Only after the exchange is saved does the toast confirm qualifying, written together
		// with the old vehicle's fields.
		ex.findViewById(R.id.btnExchange).performClick();
		Intent next = nextScreen(ex);
		assertEquals("Opportunity 1-OPTY301 successfully qualified.", ShadowToast.getTextOfLatestToast());
		assertEquals(SelectContact.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getParcelableExtra("dse1"));
		Map<String, String> o = backend.store.first("opportunity", "OPTY_ID", "1-OPTY301");
		assertEquals("02a Pink Form|Exchange|Kestrel Motors|Kestrel Nimbus|20001-50000|2018", o.get("SALE_STAGE") + "|"
				+ o.get("CUSTOMER_TYPE") + "|" + o.get("EXCHANGE_MAKE") + "|" + o.get("EXCHANGE_MODEL") + "|" + o.get("MILEAGE") + "|" + o.get("MODEL_YEAR"));
	}

	@Test
	public void qualifyOfAnOpportunityPastTheGreenFormShowsTheServersError() {
		GreenForm gf = open(GreenForm.class, extras(GreenForm.class, "1-OPTY303", "dse1"));
		settle();
		fillGreenForm(gf, "First Time Buyer");
		// Opportunity 1-OPTY303 is already past the green form, so the server refuses it.
		gf.findViewById(R.id.btnQualify).performClick();
		settle();
		// The toast shows the server's message. No screen starts, and the stored customer type
		// keeps its old value, so a refused qualify writes nothing.
		assertEquals("Opportunity 1-OPTY303 is not an open green form.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gf).getNextStartedActivity());
		assertEquals("Additional Buyer", backend.store.first("opportunity", "OPTY_ID", "1-OPTY303").get("CUSTOMER_TYPE"));
	}

	/** Marks one opportunity lost for the reason; kind-specific fields are filled by the caller's step. */
	void markLost(String optyId, String reason, Consumer<LostOpty> kindSpecific) {
		// The step in kindSpecific runs after the reason and remarks are set and before Done, so
		// it can add the fields that reason needs.
		Intent in = extras(LostOpty.class, optyId, "dse");
		LostOpty lost;
		synchronized (backend.store) { // the stand-in answers nothing meanwhile: Done before the reasons load
			lost = open(LostOpty.class, in);
			assertEquals("Please select reason for loss.", click(lost, R.id.btnDone));
		}
		settle();
		assertEquals(Arrays.asList("Select Reason For Loss", "Postponed", "Lost to competition", "Financing not available"),
				items(lost, R.id.spinnerReasonForLoss));
		assertEquals("Please select reason for loss.", click(lost, R.id.btnDone));
		select(lost, R.id.spinnerReasonForLoss, reason);
		// Only Postponed shows the date row, and only reasons starting with "Lost" show the brand
		// spinner.
		assertEquals(reason.equals("Postponed") ? View.VISIBLE : View.GONE, lost.findViewById(R.id.parentDate).getVisibility());
		assertEquals(reason.startsWith("Lost") ? View.VISIBLE : View.GONE, lost.findViewById(R.id.SpinnerLostToBrand).getVisibility());
		((TextView) lost.findViewById(R.id.txtRemarks)).setText("Customer decided <later> & elsewhere");
		kindSpecific.accept(lost);

		lost.findViewById(R.id.btnDone).performClick();
		settle();
		assertEquals("Opportunity Lost Successfully.", alert());
		// Only the success alert's positive button leads back to SelectContact.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(SelectContact.class.getName(), nextScreen(lost).getComponent().getClassName());
		Map<String, String> o = backend.store.first("opportunity", "OPTY_ID", optyId);
		assertEquals("07 Closed Lost|" + reason + "|Customer decided <later> & elsewhere",
				o.get("SALE_STAGE") + "|" + o.get("REASON_WON_LOST") + "|" + o.get("DESCRIPTION"));
	}

	@Test
	public void markLostForEachKindOfReason() {
		// Each reason is used on its own opportunity: Postponed needs a date, Lost to competition
		// needs a brand and sub brand, and Financing not available needs nothing more.
		markLost("1-OPTY301", "Postponed", lost -> {
			assertEquals("Please select postponed till date.", click(lost, R.id.btnDone));
			assertNull(pickDate(lost, TODAY.plusDays(5)));
		});
		markLost("1-OPTY302", "Lost to competition", lost -> {
			assertEquals("Please select brand and sub brand.", click(lost, R.id.btnDone));
			select(lost, R.id.SpinnerLostToBrand, "Kestrel Motors");
			assertEquals(Arrays.asList("Select Lost To Sub Brand", "Kestrel Zephyr", "Kestrel Nimbus"), items(lost, R.id.SpinnerLostToSubBrand));
			select(lost, R.id.SpinnerLostToSubBrand, "Kestrel Nimbus");
		});
		markLost("1-OPTY303", "Financing not available", lost -> {
		});
		// the postponed date and the brands go with their reasons
		Map<String, String> postponed = backend.store.first("opportunity", "OPTY_ID", "1-OPTY301");
		Map<String, String> competition = backend.store.first("opportunity", "OPTY_ID", "1-OPTY302");
		// POSTPONED_TILL is stored as MM/dd/yyyy, unlike the yyyy-MM-dd days that Store.day
		// produces elsewhere.
		assertEquals(TODAY.plusDays(5).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) + "|Kestrel Motors|Kestrel Nimbus",
				postponed.get("POSTPONED_TILL") + "|" + competition.get("LOST_TO_BRAND") + "|" + competition.get("LOST_TO_SUB_BRAND"));
	}

	/** Opens the order details of the opportunity's order as ActivityList does; returns the screen once loaded. */
	OrderDetailsActivity order(String optyId) {
		Map<String, String> order = backend.store.first("order", "OPTY_ID", optyId);
		// The order's dates are passed as the stored day plus T00:00:00, the same form as
		// CREATION_DATE above.
		Intent in = extras(OrderDetailsActivity.class, optyId, "dse").putExtra("Order_Id", order.get("ORDER_ID"))
				.putExtra("order_status", order.get("ORDER_STATUS")).putExtra("Est_date", Store.day(order.get("ESTM_DATE")) + "T00:00:00")
				.putExtra("rev_date", Store.day(order.get("REVISED_DATE")) + "T00:00:00")
				.putExtra("yfCreationDate", Store.day(order.get("YF_CREATION_DT")) + "T00:00:00");
		OrderDetailsActivity od = open(OrderDetailsActivity.class, in);
		settle();
		return od;
	}

	@Test
	public void orderDetailsShowPaymentsAndTheLatestReceipt() {
		OrderDetailsActivity od = order("1-OPTY304");
		assertEquals("30000", text(od, R.id.txtBookingAmt_Recv));
		assertEquals("SO-0501", text(od, R.id.txtOrder_No));
		assertEquals(backend.store.first("order", "OPTY_ID", "1-OPTY304").get("ESTM_DATE"), text(od, R.id.txtEstDt));
		// ModeTable holds the payments table as its first child. Row 0 is the header, so 4 rows
		// mean 3 payments, and row 1 is the first, 12 days ago.
		TableLayout table = (TableLayout) ((android.view.ViewGroup) od.findViewById(R.id.ModeTable)).getChildAt(0);
		assertEquals(4, table.getChildCount());
		TableRow row = (TableRow) table.getChildAt(1);
		assertEquals("Cash|10000|" + Store.day(TODAY.minusDays(12)), ((TextView) row.getChildAt(0)).getText() + "|"
				+ ((TextView) row.getChildAt(1)).getText() + "|" + ((TextView) row.getChildAt(2)).getText());
		// The receipt date is the latest payment's, 3 days ago.
		assertEquals(Store.day(TODAY.minusDays(3)), text(od, R.id.txtDtofReceipt));
		// an order with no payment yet: the header row alone and no receipt date
		od = order("1-OPTY331");
		assertEquals(1, ((TableLayout) ((android.view.ViewGroup) od.findViewById(R.id.ModeTable)).getChildAt(0)).getChildCount());
		assertEquals("", text(od, R.id.txtDtofReceipt));
	}

	@Test
	public void moreDetailsShowTheSavedGreenForm() {
		// Opportunity 1-OPTY303's saved green form is shown field by field, matching the values
		// that the refused qualify above left unchanged.
		PPLMoreDetails more = open(PPLMoreDetails.class, extras(PPLMoreDetails.class, "1-OPTY303", "dse1"));
		settle();
		assertEquals("Additional Buyer|Corporate|Business Use|" + Store.day(TODAY.plusDays(30)) + "|Borealis Sedan ZX|No|Given",
				text(more, R.id.txtCustType) + "|" + text(more, R.id.txtCustCategory) + "|" + text(more, R.id.txtApplication) + "|"
						+ text(more, R.id.txtPurchaseBy) + "|" + text(more, R.id.txtSubBrand) + "|" + text(more, R.id.txtFinance)
						+ "|" + text(more, R.id.txtDemo));
		// turned while loading: the first screen's fetch stops with its dialog and the new screen loads its own
		Intent in = extras(PPLMoreDetails.class, "1-OPTY303", "dse1");
		ActivityController<PPLMoreDetails> turned;
		// With the store's monitor held, the fetch cannot answer before recreate(), so exactly one
		// loading dialog must still be showing.
		synchronized (backend.store) {
			turned = Robolectric.buildActivity(PPLMoreDetails.class, in).setup();
			turned.recreate();
			assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		}
		settle();
		assertEquals("Additional Buyer", text(turned.get(), R.id.txtCustType));
	}

	@Test
	public void listsTheServerRefusesSayWhy() {
		// Both intents are built before the session is replaced, so any login that extras()
		// performs happens first.
		Intent gf = extras(GreenForm.class, "1-OPTY302", "dse1"), lost = extras(LostOpty.class, "1-OPTY302", "dse");
		Login.setSamlArt("1-GONE"); // a session the stand-in no longer knows: each list answers an err
		open(GreenForm.class, gf);
		settle();
		// GreenForm shows its own message for a refused list, while LostOpty shows the server's
		// text.
		assertTrue(ShadowToast.showedToast("Unable to populate list."));
		open(LostOpty.class, lost);
		settle();
		assertTrue(ShadowToast.showedToast("Invalid or expired session (unknown SAML artifact)."));
	}

	@Test
	public void backWhileTheGreenFormLoadsOffersToStop() {
		GreenForm gf = open(GreenForm.class, extras(GreenForm.class, "1-OPTY302", "dse1"));
		// Back on the loading dialog asks to stop, and the positive answer finishes the screen.
		ShadowDialog.getLatestDialog().onBackPressed();
		assertEquals("Do you want to stop the process ?", answer(DialogInterface.BUTTON_POSITIVE));
		assertTrue(gf.isFinishing());
	}
}
