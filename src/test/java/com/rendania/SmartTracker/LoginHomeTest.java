/*
 * Signs in as the seed user and checks that the resulting Intent targets Home with the user's
 * position, that the region is West, and that Home opens from it.
 */
package com.rendania.SmartTracker;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

public class LoginHomeTest extends AppTest {

	@Test
	public void seedUserReachesHome() {
		Intent home = login("dse1", "secret1");
		assertEquals(HomeScreenActivity.class.getName(), home.getComponent().getClassName());
		DSEDetails dse = home.getParcelableExtra("dse");
		assertEquals("1-POS101", dse.getPositionID());
		assertEquals("West", DSEAddressDetails.getRegion());
		open(HomeScreenActivity.class, home);
	}
}
