/*
 * Builds an AppPromoBanner on a PActivity against a local SRMI server and waits until the banner
 * reports through its AdCallback. Before each load, loadBanner resets InfosAppsManager's static
 * cache so that each test fetches its own catalogue instead of reusing an earlier one. The
 * callback appends the name of each event to reports, so the final string shows exactly which
 * events fired and in what order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.infosapps.InfosAppsManager;
import com.dorlavia.srmi.server.SrmiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * The promo banner shows one ad app of the catalogue that the SRMI server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class AppPromoBannerTest {

	/**
	 * Empty until the first callback fires; the wait loop uses that as its stop condition, and a
	 * result such as "loadedfailed" would show a double report.
	 */
	private final StringBuilder reports = new StringBuilder();

	private final AdCallback callback = new AdCallback() {
		public void onAdLoaded() {
			reports.append("loaded");
		}

		public void onAdFailed() {
			reports.append("failed");
		}

		public void onAdDismissed() {
			reports.append("dismissed");
		}
	};

	@After
	public void tearDown() {
		SrmiServer.stop();
	}

	/** Serves the catalogue with InfosAppsManager's static state cleared; returns the banner. */
	private View loadBanner(String catalogue) throws Exception {
		// infosApps set to null drops the cached catalogue, and downloadStarted set to false lets
		// a new download start.
		for (String name : new String[] {"infosApps", "downloadStarted"}) {
			Field field = InfosAppsManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, name.equals("infosApps") ? null : Boolean.FALSE);
		}
		TestSupport.startServer(catalogue);
		Activity activity = Robolectric.buildActivity(PActivity.class).setup().get();
		View banner = new AppPromoBanner(activity, callback).getView(true);
		// Waits at most 1000 rounds of 10 ms, idling the main looper each round so that the result
		// reaches the callback.
		for (int i = 0; i < 1000 && reports.length() == 0; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return banner;
	}

	/**
	 * The first non-empty text found depth first, or null.
	 */
	private static String text(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = text(((ViewGroup) view).getChildAt(i));
			if (text != null && text.length() > 0) {
				return text;
			}
		}
		return null;
	}

	@Test
	public void showsOneAdAppOfTheCatalogue() throws Exception {
		View banner = loadBanner(SrmiServer.DEFAULT_CATALOGUE);
		assertEquals("loaded", reports.toString());
		assertTrue(text(banner), Arrays.asList("Pocket Torch", "Night Clock").contains(text(banner)));
	}

	@Test
	public void failsOnAnEmptyCatalogue() throws Exception {
		// The temp path is not a class path resource, so the server reads it as a file and serves
		// an empty app list, which the banner must report as a failure.
		File empty = File.createTempFile("catalogue", ".txt");
		empty.deleteOnExit();
		loadBanner(empty.getPath());
		assertEquals("failed", reports.toString());
	}
}
