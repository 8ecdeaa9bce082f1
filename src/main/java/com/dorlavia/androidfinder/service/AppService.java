/*
 * Long-running service that keeps the app active. On creation it registers a ScreenReceiver for
 * screen-on, screen-off and unlock broadcasts, then enters the foreground with a notification. On
 * destruction it unregisters that receiver and leaves the foreground. Whistle detection itself
 * runs in DetectService, which the receiver starts and stops. The binder declares no methods, so
 * binding gives clients no calls.
 */
package com.dorlavia.androidfinder.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.services.ForegroundCompat;
import com.dorlavia.androidfinder.AndroidFinderActivity;
import com.dorlavia.androidfinder.AndroidFinderApplication;
import com.dorlavia.androidfinder.Preferences;
import com.dorlavia.androidfinder.free.R;
import com.dorlavia.androidfinder.receiver.ScreenReceiver;

import unnamed.LogUtils;

/**
 * Display notification and register the screen receiver that starts/stops DetectService.
 */
public class AppService extends Service {

	private static final String TAG = LogUtils.getTag(AppService.class);

	private SharedPreferences preferences;

	private BroadcastReceiver screenReceiver;

	private final IBinder binder = new AppBinder();

	/**
	 * Screen on/off broadcasts reach only receivers registered at runtime, so the receiver lives
	 * as long as this service. The field keeps it so onDestroy can unregister the same instance.
	 */
	private void registerScreenReceiver() {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		screenReceiver = new ScreenReceiver();
		registerReceiver(screenReceiver, intentFilter);
	}

	/**
	 * With notifications enabled, the notification shows the resolved title and message and opens
	 * the main activity, looked up by simple name for this edition. FLAG_NO_CLEAR keeps the user
	 * from dismissing it. Otherwise an empty Notification is still passed, so the service runs in
	 * the foreground either way.
	 */
	private void showNotification() {
		Notification notification;
		if (Preferences.isNotificationEnabled(preferences)) {
			String title = PrefixedKeys.resolveKeyOrDefault("notification.title");
			String message = PrefixedKeys.resolveKeyOrDefault("notification.message");
			notification = new Notification(R.drawable.icon_notification, title, System.currentTimeMillis());
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this,
					AndroidFinderApplication.classForName(this, AndroidFinderActivity.class.getSimpleName())), 0);
			notification.setLatestEventInfo(this, title, message, contentIntent);
			notification.flags = Notification.FLAG_NO_CLEAR;
		} else {
			notification = new Notification();
		}

		ForegroundCompat.startForeground(this, notification);
	}

	private void hideNotification() {
		ForegroundCompat.stopForeground(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Log.i(TAG, "ON_CREATE");
		registerScreenReceiver();
		Log.i(TAG, "start Notification");
		showNotification();
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "ON_DESTROY");
		// This must pair with registerScreenReceiver in onCreate; onCreate must therefore have
		// registered the receiver before this runs.
		unregisterReceiver(screenReceiver);
		hideNotification();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "ON_START");
		super.onStart(intent, startId);
	}

	public final class AppBinder extends Binder {

	}

}
