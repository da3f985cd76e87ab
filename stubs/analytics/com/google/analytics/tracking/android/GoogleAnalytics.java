// Stand-in for Google Analytics v2's GoogleAnalytics, which cannot be had here: it hands out
// one default Tracker that logs the events.
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {
	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();
	private final Tracker defaultTracker = new Tracker();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker getDefaultTracker() {
		return defaultTracker;
	}
}
