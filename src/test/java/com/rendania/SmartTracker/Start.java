/*
 * Launches the app's launcher activity under Robolectric and prints the text its visible views
 * show. The activity class is found through the package manager's launch intent, then built and
 * set up. A recursive walk of the decor view adds one line per visible TextView, with its hint
 * when there is one. The test passes only if the first screen is Login.
 */
package com.rendania.SmartTracker;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and prints what its first screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void launcherScreen() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The launch intent names the class only as a string, so it is loaded by name and checked
		// to be an Activity.
		Activity screen = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		StringBuilder shown = new StringBuilder(screen.getClass().getSimpleName() + " shows:\n");
		print(screen.getWindow().getDecorView(), shown);
		System.out.println(shown);
		assertTrue(screen instanceof Login);
	}

	/**
	 * Adds one line per visible TextView or subclass, such as a button or edit field, giving its
	 * class, text and any hint. A view group that is not visible is skipped along with all its
	 * children, so the output lists only what is on screen.
	 */
	private static void print(View view, StringBuilder shown) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView text = (TextView) view;
			shown.append("  [").append(text.getClass().getSimpleName()).append("] ").append(text.getText())
					.append(text.getHint() == null ? "" : " (" + text.getHint() + ")").append('\n');
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
