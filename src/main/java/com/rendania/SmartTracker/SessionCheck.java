/*
 * Holds process-wide touch and resume timestamps in milliseconds, which TodaysActivities writes
 * and compares to detect an idle session.
 */
package com.rendania.SmartTracker;

import android.app.AlertDialog;
import android.content.Context;

public class SessionCheck {
	public static long lastActvityTime;
	public static long currentActivityTime;
	public static long notDoingActivityTime;
	AlertDialog.Builder logoutDialog;
	public void showDialog(Context context){
		logoutDialog = new AlertDialog.Builder(context);
	}
}
