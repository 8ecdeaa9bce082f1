/*
 * Free-edition wake-up screen, opened after a whistle is detected. It refreshes app info in the
 * background, then builds the parent's layout, ads and app list.
 */
package com.dorlavia.androidfinder.free;

import android.os.Bundle;

import com.dorlavia.android.util.infosapps.InfosAppsManager;

public class WakeUpActivity extends com.dorlavia.androidfinder.WakeUpActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		InfosAppsManager.refreshInBackground(this);
		super.onCreate(savedInstanceState);
		initLayout();
		initAds();
		infosAppsManager.getApps(context, false, true);
	}

}
