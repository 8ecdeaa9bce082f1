package com.dorlavia.android.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.android.apps.analytics.AnalyticsReceiver;

import java.util.logging.Logger;

/**
 * Forwards install broadcasts to the analytics {@code AnalyticsReceiver},
 * logging instead of failing if it throws.
 */
public class InstallReceiver extends BroadcastReceiver {

	/**
	 * Each broadcast gets a new AnalyticsReceiver, and any Throwable it raises is logged at INFO,
	 * so a failure there never escapes this receiver's onReceive.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			new AnalyticsReceiver().onReceive(context, intent);
		} catch (Throwable error) {
			Logger.getLogger(InstallReceiver.class.getName()).info(error.toString());
		}
	}

}
