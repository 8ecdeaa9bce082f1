/*
 * Reacts to screen changes. When the screen goes off, it closes any open wake-up screen, stops
 * alarm playback and starts whistle detection if allowed. When the screen comes on or the user
 * unlocks, detection stops. AppService registers it at runtime, and updateServices is public
 * static, so it can be called without a receiver instance.
 */
package com.dorlavia.androidfinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.dorlavia.androidfinder.AndroidFinderApplication;
import com.dorlavia.androidfinder.Preferences;
import com.dorlavia.androidfinder.WakeUpActivity;
import com.dorlavia.androidfinder.service.DetectService;
import com.dorlavia.androidfinder.service.MediaPlayerService;

import unnamed.LogUtils;

public class ScreenReceiver extends BroadcastReceiver {

	private static final String TAG = LogUtils.getTag(ScreenReceiver.class);

	/**
	 * DetectService starts only when the service preference is on and the phone is idle, with no
	 * call ringing or active. MediaPlayerService is stopped in every case, even if it was not
	 * running.
	 */
	public static void updateServices(Context context, SharedPreferences preferences) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		int callState = telephonyManager.getCallState();
		if (Preferences.isServiceEnabled(preferences) && callState == TelephonyManager.CALL_STATE_IDLE) {
			Log.i(TAG, "start DetectService");
			context.startService(new Intent(context, DetectService.class));
		}
		context.stopService(new Intent(context, MediaPlayerService.class));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String action = intent.getAction();

		if (action.equals(Intent.ACTION_SCREEN_OFF)) {
			WakeUpActivity wakeUpActivity = AndroidFinderApplication.get(context).getWakeUpActivity();
			if (wakeUpActivity != null) {
				wakeUpActivity.moveTaskToBack(true);
				wakeUpActivity.finish();
				// Clearing the stored reference keeps a later screen-off from finishing the same
				// activity a second time.
				AndroidFinderApplication.get(context).setWakeUpActivity(null);
			}
			updateServices(context, preferences);

		} else if (action.equals(Intent.ACTION_SCREEN_ON) || action.equals(Intent.ACTION_USER_PRESENT)) {
			Log.i(TAG, "stop DetectService");
			context.stopService(new Intent(context, DetectService.class));
		}
	}
}
