/*
 * Base activity that holds an optional analytics tracker and an optional ad manager, forwards
 * lifecycle events to the ad manager, and handles the shared menu ids. Both helpers are created
 * only when a subclass calls startTracker or initAds, and every use checks for null, so either one
 * can be absent. onDestroy dispatches and stops the tracker and releases the ad manager before
 * calling super. finish is followed by the custom exit transition.
 */
package com.dorlavia.android.util.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.moreapps.AppsDialog;
import com.dorlavia.util.PropertyLoader;

import unnamed.AdManager;
import unnamed.AppLinks;
import com.dorlavia.android.util.infosapps.InfosAppsManager;

public class PActivity extends Activity {
	boolean started = false;
	private AppsDialog moreAppsDialog;

	protected AdManager adManager;
	protected GoogleAnalyticsTracker tracker;

	protected final void trackEvent(String page) {
		if (tracker != null) {
			tracker.trackPageView(page);
		}
	}

	/**
	 * Does nothing once a tracker exists, or when the "analytics.tracker.id" property is null or
	 * blank. A new tracker records a "Launcher" page view as soon as it starts.
	 */
	protected final void startTracker() {
		if (tracker == null) {
			String trackerID = PropertyLoader.getInstance().getString(
					"analytics.tracker.id");
			if (trackerID != null && trackerID.trim().length() > 0) {
				tracker = GoogleAnalyticsTracker.getInstance();
				tracker.start(trackerID, this);
				tracker.trackPageView("Launcher");
			}
		}
	}

	/**
	 * Repeated calls reuse the first AdManager.
	 */
	protected final void initAds() {
		if (adManager == null) {
			adManager = new AdManager(this);
		}
	}

	/**
	 * The dialog is created on the first request and reused after that.
	 */
	public final AppsDialog getMoreAppsHelper() {
		if (moreAppsDialog == null) {
			moreAppsDialog = new AppsDialog(this);
		}
		return moreAppsDialog;
	}

	/**
	 * Empty hook called for menu id 100.
	 */
	protected void openPreferences() {
	}

	public final GoogleAnalyticsTracker getTracker() {
		return tracker;
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition has to follow finish to replace that finish's animation.
		ActivityTransitions.overrideTransition(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (adManager != null) {
			adManager.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Volume keys adjust the media stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Runs on every creation, before any subclass code that follows super.onCreate.
		InfosAppsManager.markEmptyKey(this);
	}

	@Override
	protected void onDestroy() {
		if (tracker != null) {
			// Queued hits are dispatched before the tracker stops.
			tracker.dispatch();
			tracker.stop();
		}
		if (adManager != null) {
			adManager.onDestroy();
			// The field is cleared so later lifecycle callbacks skip the released manager.
			adManager = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Style sees every key event first, and the result still comes from super.onKeyDown.
		Style.handleBackKey(this, event);
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		super.onMenuOpened(featureId, menu);

		if (tracker != null) {
			tracker.trackPageView("Start Menu");
		}

		// Returning true lets the menu open whatever super returned.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids 101 to 105 match the entries MenuItems adds. Id 100 opens preferences through the
		// overridable hook.
		switch (item.getItemId()) {
		case 100:
			openPreferences();
			trackEvent("Start Preferences");
			return true;
		case 101:
			getMoreAppsHelper().show();
			trackEvent("Start Other Apps");
			return true;
		case 102:
			AppLinks.shareApp(this);
			trackEvent("Start Share");
			return true;
		case 103:
			// The "Start Partners" event is recorded even when no ad manager exists.
			if (adManager != null) {
				adManager.showFullscreenAd();
			}
			trackEvent("Start Partners");
			return true;
		case 104:
			AppLinks.openMarketPage(this, PropertyLoader.getInstance()
					.getString("paid.package"));
			trackEvent("Start Paid");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		if (adManager != null) {
			adManager.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (adManager != null) {
			adManager.onResume();
		}
		super.onResume();
	}
}
