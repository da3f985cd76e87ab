/*
 * Robolectric tests for the About, ContactUs and captcha screens and for EncryptDecrypt. Each test
 * builds its activity through setup(), clicks views by id and checks the intents, views or values
 * that result. The encryption test needs no activity and calls the class directly.
 */
package com.rendania.SmartTracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendania.SmartTracker.connect.EncryptDecrypt;
import com.soldebex.captcha.CaptchatestActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Test
	public void aboutMailsAndCallsSupport() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		about.findViewById(R.id.textEmail2).performClick();
		// The started intent carries the mail intent in EXTRA_INTENT, as a chooser does, so the
		// address is read from that inner intent.
		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("support@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		about.findViewById(R.id.textCall).performClick();
		// Unlike the mail link, the call intent is started directly, so its action and tel: data
		// are read from the started intent itself.
		Intent call = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:1800 000 0000", call.getDataString());
	}

	@Test
	public void contactUsScreenOpens() {
		assertNotNull(Robolectric.buildActivity(ContactUs.class).setup().get().getWindow().getDecorView());
	}

	@Test
	public void captchaShowsAnImageAndAWholeNumberAnswer() {
		CaptchatestActivity captcha = Robolectric.buildActivity(CaptchatestActivity.class).setup().get();
		// The ids here come from R.raw. Clicking that view must leave a drawable in the image
		// view, sized 600 px wide, and a whole number, possibly negative, in the answer text.
		captcha.findViewById(R.raw.qa_store).performClick();
		ImageView image = (ImageView) captcha.findViewById(R.raw.production_ssl);
		assertNotNull(image.getDrawable());
		assertEquals(600, image.getLayoutParams().width);
		String answer = ((TextView) captcha.findViewById(R.raw.store)).getText().toString();
		assertTrue(answer, answer.matches("-?\\d+"));
	}

	@Test
	public void encryptDecryptRoundTrip() {
		EncryptDecrypt crypt = new EncryptDecrypt();
		// The same 16-byte IV goes to both calls, because decrypt needs the IV that encrypt used.
		byte[] iv = "0123456789abcdef".getBytes();
		String secret = crypt.encrypt("DSE1:secret1", "key", iv);
		// The ciphertext must not show the plaintext prefix.
		assertTrue(!secret.contains("DSE1"));
		assertEquals("DSE1:secret1", crypt.decrypt(secret, "key", iv));
		// A wrong key yields null rather than an exception or garbled text.
		assertNull(crypt.decrypt(secret, "other key", iv));
	}
}
