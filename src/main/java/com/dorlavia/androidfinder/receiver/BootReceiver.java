/*
 * Starts AppService once the device finishes booting, but only when both the service preference
 * and the start-on-boot preference are on. Any other broadcast action is ignored.
 */
package com.dorlavia.androidfinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorlavia.androidfinder.Preferences;
import com.dorlavia.androidfinder.service.AppService;

import unnamed.LogUtils;

/**
 * Start service on boot.
 */
public class BootReceiver extends BroadcastReceiver {

	private static final String TAG = LogUtils.getTag(BootReceiver.class);

	private SharedPreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		// The field is refilled on every broadcast, so no value is carried over from an earlier
		// call.
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String action = intent.getAction();
		if (action.equals(Intent.ACTION_BOOT_COMPLETED) && Preferences.isServiceEnabled(preferences) && Preferences.isStartOnBoot(preferences)) {
			Log.i(TAG, "start AppService");
			context.startService(new Intent(context, AppService.class));
		}
	}

}
