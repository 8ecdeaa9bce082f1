package com.dorlavia.androidfinder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.androidfinder.service.AppService;

/**
 * Entry screen: starts the tracker and, when enabled, the background service, then opens the
 * main screen and finishes.
 */
public abstract class Launcher extends PActivity {

	protected SharedPreferences preferences;

	protected abstract void launchMain();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		startTracker();
		if (Preferences.isServiceEnabled(preferences)) {
			startService(new Intent(this, AppService.class));
		}
		launchMain();
		finish();
	}

}
