package com.rendania.SmartTracker;

import android.app.Activity;
import android.os.Bundle;

/**
 * Screen that only inflates the contact-us layout.
 */
public class ContactUs extends Activity {
	//initializing default key variable value with false
	boolean hasKey = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_us);
	}

	

}
