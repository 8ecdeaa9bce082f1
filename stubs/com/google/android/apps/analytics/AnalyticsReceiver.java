// Stand-in for the Google Analytics SDK's com.google.android.apps.analytics.AnalyticsReceiver,
// the install referrer receiver. It stores nothing: it logs the referrer it is given.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AnalyticsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("AnalyticsReceiver", intent.getAction() + " referrer " + intent.getStringExtra("referrer"));
	}
}
