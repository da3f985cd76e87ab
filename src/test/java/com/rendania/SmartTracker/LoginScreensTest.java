/*
 * Checks Login's input prompts and its two help-desk mail paths, forgot password and contact us.
 * None of these checks waits on a sign-in request. Each test builds an activity with Robolectric,
 * clicks views and reads either the latest alert dialog or the next started Intent.
 */
package com.rendania.SmartTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

	static String alertText() {
		// Reads the message of the most recent AlertDialog, so each call sees the alert raised by
		// the click just before it.
		return shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
	}

	@Test
	public void loginAsksForUserIdThenPassword() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// With both fields empty the user id is asked for first; filling only that field moves the
		// prompt on to the password.
		login.findViewById(R.id.loginButton).performClick();
		assertEquals("Please enter USER ID", alertText());
		((EditText) login.findViewById(R.id.textUserId)).setText("DSE1");
		login.findViewById(R.id.loginButton).performClick();
		assertEquals("Please enter PASSWORD", alertText());
	}

	@Test
	public void forgotPasswordMailsTheHelpDesk() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.forgotPass).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class, next).setup().get();
		forgot.findViewById(R.id.btnSendMail).performClick();
		assertEquals("Please enter USERNAME.", alertText());
		((TextView) forgot.findViewById(R.id.txtMobileNo)).setText("dse7");
		forgot.findViewById(R.id.btnSendMail).performClick();
		// The mail Intent comes wrapped in the started Intent's EXTRA_INTENT extra, as a chooser
		// carries its target, and its body must contain the typed user name.
		Intent mail = shadowOf(forgot).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("helpdesk@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("username: dse7"));
	}

	@Test
	public void contactUsIconMailsTheHelpDesk() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.contact_us).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.imageButton1).performClick();
		Intent chooser = shadowOf(login).getNextStartedActivity();
		// Contact us also goes through a chooser, and its wrapped mail Intent goes to the same
		// help desk as forgot password.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("helpdesk@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}
}
