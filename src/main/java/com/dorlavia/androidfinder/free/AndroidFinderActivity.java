/*
 * Free-edition main screen built on the shared main activity. It sends the main-screen and
 * preferences hooks to free-edition classes and adds more-apps, paid and partner menu entries. On
 * create it starts a background refresh of app info before the parent setup runs, then builds the
 * layout and ads and requests the app list.
 */
package com.dorlavia.androidfinder.free;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.dorlavia.android.util.app.MenuItems;
import com.dorlavia.android.util.infosapps.InfosAppsManager;
import com.dorlavia.androidfinder.AndroidFinderApplication;

import unnamed.BuildInfo;

public class AndroidFinderActivity extends com.dorlavia.androidfinder.AndroidFinderActivity {

	@Override
	protected final void openMainScreen() {
		// The main screen is reopened through the application's task restart, with this free class
		// as the target.
		AndroidFinderApplication.restartTask(this, AndroidFinderActivity.class);
	}

	@Override
	protected final void openPreferences() {
		startActivity(new Intent(this, Preferences.class));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		InfosAppsManager.refreshInBackground(this);
		super.onCreate(savedInstanceState);
		initLayout();
		initAds();
		infosAppsManager.getApps(context, false, true);
		// Below Honeycomb (API 11) an image button is added to the layout so the more-apps view
		// can be opened from the screen as well.
		if (BuildInfo.sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
			addOtherAppsButton();
		}
	}

	private void addOtherAppsButton() {
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(android.R.drawable.ic_menu_add);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View v) {
				getMoreAppsHelper().show();
				getTracker().flush();
				trackEvent("Start Other Apps Main View");
			}
		});
		layout.addView(imageView);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The parent menu is built first so its items come before the added ones, and its return
		// value is kept as the result.
		boolean result = super.onCreateOptionsMenu(menu);
		MenuItems.showAsAction(MenuItems.addMoreAppsItem(menu));
		MenuItems.addPaidItem(menu);
		MenuItems.addPartnersItem(menu, adManager);
		return result;
	}

}
