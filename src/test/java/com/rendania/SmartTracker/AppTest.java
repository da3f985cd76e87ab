package com.rendania.SmartTracker;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.Backend;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Runs each test against a fresh stand-in back end on the port of the app's URL setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		String url = RuntimeEnvironment.getApplication().getString(R.string.URL);
		backend = Backend.start(java.net.URI.create(url).getPort(), "stubs/server/seed.xml");
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Idles the main looper, letting background tasks run, until done holds (20 s at most). */
	protected static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another screen and returns that screen's intent. */
	protected static Intent nextScreen(Activity from) {
		Intent[] next = new Intent[1];
		waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs what is posted to the main looper (a spinner's pick, say), then waits until no progress dialog shows. */
	protected static void settle() {
		shadowOf(Looper.getMainLooper()).idle();
		waitUntil(() -> {
			for (Dialog d : ShadowDialog.getShownDialogs())
				if (d instanceof ProgressDialog && d.isShowing()) return false;
			return true;
		});
	}

	/** Waits for an alert dialog that is not a progress dialog and returns it. */
	protected static AlertDialog alertDialog() {
		waitUntil(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
		});
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Waits for an alert dialog and returns its message. */
	protected static String alert() {
		return shadowOf(alertDialog()).getMessage().toString();
	}

	/** Waits for an alert dialog, presses one of its buttons and returns its message. */
	protected static String answer(int button) {
		AlertDialog dialog = alertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.getButton(button).performClick();
		waitUntil(() -> true);
		return message;
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** Logs in from the launcher screen and returns the intent Login opens Home with. */
	protected static Intent login(String user, String password) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		((EditText) login.findViewById(R.id.textUserId)).setText(user);
		((EditText) login.findViewById(R.id.textPassword)).setText(password);
		login.findViewById(R.id.loginButton).performClick();
		return nextScreen(login);
	}

	/** The contact details the screens hand on, for one of the store's contacts. */
	protected ContactDetails contact(String contactId) {
		Map<String, String> c = backend.store.first("contact", "CONTACT_ID", contactId);
		ContactDetails cd = new ContactDetails();
		cd.setContactId(c.get("CONTACT_ID"));
		cd.setFName(c.get("CONTACT_FIRST_NAME"));
		cd.setLName(c.get("CONTACT_LAST_NAME"));
		cd.setMobile_no(c.get("MOBILE_NO"));
		cd.setCEmail(c.get("CONTACT_EMAIL_ID"));
		return cd;
	}

	/** Starts the screen the intent names, as the system would. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
