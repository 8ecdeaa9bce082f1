// Stand-in for the Google Analytics SDK's com.google.android.apps.analytics.GoogleAnalyticsTracker.
// It sends nothing: it logs what it is given.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

/**
 * The shared tracker.
 */
public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void start(String accountId, Context context) {
		Log.i(TAG, "start " + accountId);
	}

	public void trackPageView(String page) {
		Log.i(TAG, "page " + page);
	}

	public void trackEvent(String event) {
		Log.i(TAG, "event " + event);
	}

	public void dispatch() {
		Log.i(TAG, "dispatch");
	}

	public void stop() {
		Log.i(TAG, "stop");
	}

	public void flush() {
		Log.i(TAG, "flush");
	}
}
