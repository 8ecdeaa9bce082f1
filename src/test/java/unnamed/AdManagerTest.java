/*
 * Drives the main activity under Robolectric against a local SRMI server that is started before
 * each test and stopped after it, and checks how the banner slot and the partners menu item follow
 * the app's ad settings. Settings are changed by writing into PropertyLoader's private properties
 * through reflection, before the code that reads them runs. The helpers walk the content view tree
 * and collect log lines, so a test can assert which ad networks reported a failure. Background
 * loads are awaited with bounded loops that sleep and then idle the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavia.android.util.widget.list.ImageTextItemView;
import com.dorlavia.androidfinder.free.AndroidFinderActivity;
import com.dorlavia.srmi.server.SrmiServer;
import com.dorlavia.util.PropertyLoader;
import com.google.ads.AdListener;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

/**
 * The main screen's banner slot and partners item, with the ad stand-ins that never have an ad.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
	/**
	 * The three settings that can each enable the partners item; the last test first turns all of
	 * them off, then turns them on one at a time.
	 */
	private static final String[] FULLSCREEN_FLAGS = { "infosAppsKey.MOBCLIX_FULLSCREEN_PARTNERS",
			"infosAppsKey.ADMOB_FULLSCREEN_PARTNERS", "infosAppsKey.OTHER_APP_FULLSCREEN_PARTNERS" };

	@Before
	public void startServer() throws Exception {
		// The promo fallback and the other-apps screen both load the catalogue, so each test needs
		// it served.
		TestSupport.startServer(SrmiServer.DEFAULT_CATALOGUE);
	}

	@After
	public void stopServer() {
		SrmiServer.stop();
	}

	/** Sets one of the app's settings; the next test's application loads app.properties again. */
	private static void setting(String key, boolean value) throws Exception {
		// The field is private and has no setter, so reflection writes straight into the
		// singleton's Properties; values are stored as the text "true" or "false".
		Field field = PropertyLoader.class.getDeclaredField("properties");
		field.setAccessible(true);
		((Properties) field.get(PropertyLoader.getInstance())).setProperty(key, String.valueOf(value));
	}

	/** The view in the banner slot, the last view added to the content. */
	private static View banner(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The slot is taken to be the last child of android.R.id.content; an empty slot gives
		// null, which is what destroy is expected to leave.
		ViewGroup slot = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		return slot.getChildCount() == 0 ? null : slot.getChildAt(0);
	}

	/**
	 * Depth-first search that returns the first view of the type, the view itself included, or
	 * null when there is none.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		// For a view that is not a ViewGroup the condition fails at once, so the loop body never
		// runs.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Log texts for the tag in the order they were logged, so comparing with a list checks both
	 * which networks failed and in what order.
	 */
	private static List<String> messages(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void mainScreenBannerFallsBackToPromoBannerWhenAdNetworksFail() throws Exception {
		setting("infosAppsKey.ADMOB", true);
		setting("infosAppsKey.MOBCLIX", true);
		setting("infosAppsKey.DORLAVIA", true);
		ActivityController<AndroidFinderActivity> controller = Robolectric.buildActivity(AndroidFinderActivity.class).create();
		// Straight after create, before any lifecycle step runs, the slot still holds the AdMob
		// AdView.
		assertTrue(banner(controller.get()) instanceof AdView);

		controller.start().resume().visible();
		View promo = banner(controller.get());
		// Waits at most 100 rounds of 50 ms (5 s) for the promo banner's background load, idling
		// the looper each round so posted results reach the UI; the loop stops early once the item
		// view appears.
		for (int i = 0; i < 100 && find(promo, ImageTextItemView.class) == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// One line per network that failed, in the order they were tried.
		assertEquals(Arrays.asList("ADMOB has no ad", "MOBCLIX has no ad"), messages(LogUtils.getUtilTag(AdManager.class)));
		// the catalogue's ad apps for this SDK, less this app
		String shown = ((TextView) find(find(promo, ImageTextItemView.class), TextView.class)).getText().toString();
		// The shown name is passed as the message, so a failure prints what actually appeared.
		assertTrue(shown, Arrays.asList("Pocket Torch", "Night Clock").contains(shown));
	}

	@Test
	public void pauseResumeAndDestroyReachTheBanner() throws Exception {
		setting("infosAppsKey.ADMOB", true);
		ActivityController<AndroidFinderActivity> controller = Robolectric.buildActivity(AndroidFinderActivity.class).create();
		View adView = banner(controller.get());
		// A listener is set so the test can check later that destroy removed it.
		adView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		// keeps the stand-in's failure queued, so the AdMob banner stays in the slot
		shadowOf(Looper.getMainLooper()).pause();
		// The pause and resume calls must reach the banner: pausing disables it and resuming
		// enables it again.
		controller.start().resume().pause();
		assertFalse(adView.isEnabled());
		controller.resume();
		assertTrue(adView.isEnabled());
		controller.pause().stop().destroy();
		// Destroy must drop the banner's click listener and take it out of the slot.
		assertFalse(adView.hasOnClickListeners());
		assertNull(banner(controller.get()));
		// The failure held back in the queue runs only after destroy, once the banner is gone.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void partnersItemOnlyWithAFullscreenFlagAndItsAdFailureOpensOtherApps() throws Exception {
		for (String flag : FULLSCREEN_FLAGS) {
			setting(flag, false);
		}
		// setup() runs create through resume, so the menu is built as on a shown screen; 103 is
		// the partners item id.
		AndroidFinderActivity activity = Robolectric.buildActivity(AndroidFinderActivity.class).setup().get();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertNull(menu.findItem(103));

		for (String flag : FULLSCREEN_FLAGS) {
			setting(flag, true);
			// A new menu is built for each flag, because the item is added only when the current
			// settings allow it.
			menu = new RoboMenu(activity);
			activity.onCreateOptionsMenu(menu);
			MenuItem partners = menu.findItem(103);
			// Clears the log so that the tracked messages come only from this selection.
			ShadowLog.clear();
			activity.onOptionsItemSelected(partners);
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(flag, ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
			List<String> tracked = messages("GoogleAnalyticsTracker");
			// For the two ad flags the failed fullscreen ad falls back to the other apps and
			// tracks that event; for the OTHER_APP flag the other apps open with no such event, so
			// the expected value is true exactly when the flag does not start with OTHER_APP.
			assertEquals(flag, !flag.startsWith("infosAppsKey.OTHER_APP"), tracked.toString().contains("No ad fullscreen Start Other Apps"));
			// Resets the flag so that the next round tests its own flag alone.
			setting(flag, false);
		}
	}

	@Test
	public void aLoadedFullscreenAdIsReportedOnce() throws Exception {
		// A one-element array lets the anonymous callback count calls.
		final int[] loaded = new int[1];
		AdMobFullscreen ad = new AdMobFullscreen(Robolectric.buildActivity(Activity.class).get(), new AdCallback() {
			public void onAdLoaded() {
				loaded[0]++;
			}

			public void onAdFailed() {
			}

			public void onAdDismissed() {
			}
		});
		// the stand-in never has an ad, so its listener is told of one the way the SDK tells it
		Field interstitial = AdMobFullscreen.class.getDeclaredField("interstitialAd");
		// Both fields are private, so they are opened by reflection to reach the listener that
		// AdMobFullscreen gave its InterstitialAd.
		Field listener = InterstitialAd.class.getDeclaredField("listener");
		interstitial.setAccessible(true);
		listener.setAccessible(true);
		((AdListener) listener.get(interstitial.get(ad))).onReceiveAd();
		// Exactly one onAdLoaded call is expected for a single received ad.
		assertEquals(1, loaded[0]);
	}
}
