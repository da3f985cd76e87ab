package com.rendania.SmartTracker;

import android.app.Activity;

public class AddContactAndCreateOpty extends Activity {
	public static boolean addFlag;
	public static String preslectedPPL;
}
