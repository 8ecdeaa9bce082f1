/*
 * Tests the more-apps dialog, whose list InfosAppsManager downloads from a local SRMI server
 * started with the default catalogue. The first test checks the filtered list, that it is cached
 * in the infoapps file and read back with the server stopped, and that tapping a row opens the
 * store page with a referrer. The second shows the connection error dialog when neither the server
 * nor a cache is available. setUp resets InfosAppsManager's static fields, because otherwise a map
 * downloaded in one test would leak into the next.
 */
package com.dorlavia.android.util.moreapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.infosapps.InfosAppsManager;
import com.dorlavia.srmi.server.SrmiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.TestSupport;

/**
 * More apps: the menu item opens the list of the catalogue's share apps served over SRMI.
 */
@RunWith(RobolectricTestRunner.class)
public class AppsDialogTest {

	private PActivity activity;

	@Before
	public void setUp() throws Exception {
		// InfosAppsManager keeps the downloaded map in static fields
		for (String[] field : new String[][] {{"infosApps", null}, {"downloadStarted", "false"}}) {
			// Each pair names a field and the value to set: null stays null, and any other text
			// becomes a Boolean.
			Field f = InfosAppsManager.class.getDeclaredField(field[0]);
			f.setAccessible(true);
			f.set(null, field[1] == null ? null : Boolean.valueOf(field[1]));
		}
		TestSupport.startServer(SrmiServer.DEFAULT_CATALOGUE);
		activity = Robolectric.buildActivity(PActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		SrmiServer.stop();
	}

	private ListView openMoreApps() throws InterruptedException {
		// Menu item 101 opens the more-apps dialog.
		activity.onOptionsItemSelected(new RoboMenuItem(101));
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		AppsListAdapter adapter = (AppsListAdapter) list.getAdapter();
		// the loading row starts the download
		adapter.getView(0, null, list);
		// Polls at most 1000 times at 10 ms, about 10 seconds, while the adapter still counts more
		// rows than apps, that is, while the loading row is shown.
		for (int i = 0; i < 1000 && adapter.getCount() > adapter.getItemCount(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	/**
	 * Compares apps by their toString, since the test does not know their type.
	 */
	private static List<String> names(List apps) {
		List<String> names = new ArrayList<String>();
		for (Object app : apps) {
			names.add(app.toString());
		}
		return names;
	}

	@Test
	public void listsShareAppsCachesThemAndOpensTheTappedOne() throws Exception {
		ListView list = openMoreApps();
		List apps = new ArrayList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			apps.add(list.getAdapter().getItem(i));
		}
		// not this app (installed), not ad-only apps, not apps for a newer Android
		assertEquals(Arrays.asList("Pocket Torch", "Sound Meter", "Bubble Level"), names(apps));

		assertTrue(activity.getFileStreamPath("infoapps").exists());
		// Stopping the server before the call shows that this list comes from the cached file.
		SrmiServer.stop();
		assertEquals(names(apps), names(InfosAppsManager.getApps(activity, true, false)));

		// Position 0 is Pocket Torch; the opened page's data string carries a referrer naming this
		// app's package and the menu as its source.
		list.performItemClick(null, 0, 0);
		assertEquals("https://play.google.com/store/apps/details?id=com.dorlavia.torch&referrer=utm_source%3Dapps%26utm_medium%3D"
				+ "com.dorlavia.androidfinder.free-menu", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void serverDownWithoutCacheShowsConnectionError() throws Exception {
		// Stopped before opening, and with the cache fields reset in setUp, the download has
		// nothing to fall back on.
		SrmiServer.stop();
		openMoreApps();
		AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(PrefixedKeys.getString("error.connection.server"), shadowOf(error).getMessage().toString());
	}
}
