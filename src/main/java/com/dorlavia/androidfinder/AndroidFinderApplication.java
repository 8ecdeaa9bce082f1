package com.dorlavia.androidfinder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dorlavia.util.PropertyLoader;

import unnamed.LogUtils;

/**
 * Loads the app's settings and keeps the wake-up screen that is open, if any.
 */
public class AndroidFinderApplication extends Application {

	private static final String TAG = LogUtils.getTag(AndroidFinderApplication.class);

	private WakeUpActivity wakeUpActivity;

	public static AndroidFinderApplication get(Context context) {
		return (AndroidFinderApplication) context.getApplicationContext();
	}

	/**
	 * Starts activityClass as a fresh task and finishes the caller.
	 */
	public static void restartTask(Activity activity, Class<?> activityClass) {
		Intent intent = new Intent(activity, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * The class of that simple name in the app's package, e.g. "WakeUpActivity" gives the free
	 * screen. Null when there is none.
	 */
	public static Class<?> classForName(Context context, String simpleName) {
		try {
			return Class.forName(context.getPackageName() + "." + simpleName);
		} catch (ClassNotFoundException e) {
			LogUtils.logError(TAG, e);
			return null;
		}
	}

	public WakeUpActivity getWakeUpActivity() {
		return wakeUpActivity;
	}

	public void setWakeUpActivity(WakeUpActivity wakeUpActivity) {
		this.wakeUpActivity = wakeUpActivity;
	}

	/**
	 * Finishes and forgets a wake-up screen that is still registered.
	 */
	public void stopWakeUp() {
		if (wakeUpActivity != null) {
			wakeUpActivity.finish();
			wakeUpActivity = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PropertyLoader.getInstance().load("/app.properties");
	}

}
