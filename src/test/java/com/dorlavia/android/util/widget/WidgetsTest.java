/*
 * Covers small widget helpers. LoadingDialog and LoadingOverlay run an endless spin animation
 * while shown and clear it when hidden, and a second show keeps the running animation.
 * CenterLayoutHelper centres each view inside its own slot. ConnectionErrorHelper picks a
 * no-network or a server message from the error's cause chain, and the no-network dialog's
 * positive button opens the wireless settings.
 */
package com.dorlavia.android.util.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestSupport.find;

import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import com.dorlavia.android.util.widget.list.LoadingIndicatorView;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	/**
	 * JUnit creates a new instance for each test, so each test gets a fresh activity.
	 */
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	@Test
	public void loadingDialogAndOverlaySpinAndStop() {
		LoadingDialog dialog = new LoadingDialog(activity);
		dialog.show();
		View spinner = find(dialog.getWindow().getDecorView(), LoadingIndicatorView.class);
		// The spinner repeats without end while the dialog is shown.
		assertEquals(Animation.INFINITE, spinner.getAnimation().getRepeatCount());
		assertEquals("Loading...", find(dialog.getWindow().getDecorView(), TextView.class).getText().toString());
		dialog.dismiss();
		assertNull(spinner.getAnimation());

		LoadingOverlay overlay = new LoadingOverlay(activity);
		View content = overlay.getChildAt(0);
		spinner = find(overlay, LoadingIndicatorView.class);
		// The overlay's content stays invisible until show is called.
		assertEquals(View.INVISIBLE, content.getVisibility());
		overlay.show();
		Animation spinning = spinner.getAnimation();
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals("Loading...", find(overlay, TextView.class).getText().toString());
		overlay.show();
		// A second show keeps the running animation instead of starting a new one.
		assertSame(spinning, spinner.getAnimation());
		overlay.hide();
		assertNull(spinner.getAnimation());
		assertEquals(View.INVISIBLE, content.getVisibility());
	}

	@Test
	public void centeredViewsKeepTheirOwnPlaces() {
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		Space small = new Space(activity);
		small.setMinimumWidth(10);
		Space large = new Space(activity);
		large.setMinimumWidth(20);
		// Each view is wrapped and put in its own 100 by 100 slot.
		column.addView(CenterLayoutHelper.wrapCentered(small), new LinearLayout.LayoutParams(100, 100));
		column.addView(CenterLayoutHelper.wrapCentered(large), new LinearLayout.LayoutParams(100, 100));
		column.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
		column.layout(0, 0, 100, 200);
		// Centred in a 100 pixel slot: (100 - 10) / 2 = 45 and (100 - 20) / 2 = 40, each measured
		// within its own wrapper.
		assertEquals(45, small.getLeft());
		assertEquals(40, large.getLeft());
	}

	/** The message of the dialog shown for that error, or null when none is. */
	private String errorDialog(Throwable error) {
		// Resetting first makes a call that shows no dialog return null instead of the previous
		// dialog.
		ShadowAlertDialog.reset();
		ConnectionErrorHelper.showError(activity, error);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Nests the cause inside depth RuntimeExceptions; for example, depth 2 gives
	 * RuntimeException(RuntimeException(cause)), and depth 0 returns the cause itself.
	 */
	private static Throwable wrapped(Throwable cause, int depth) {
		return depth == 0 ? cause : new RuntimeException(wrapped(cause, depth - 1));
	}

	@Test
	public void connectionErrorDialogFollowsTheCause() {
		String noNetwork = "No network connection. Activate a network and try again.";
		String server = "The server can't be reached. Please try again later.";
		assertEquals(noNetwork, errorDialog(wrapped(new SocketException("Network unreachable"), 1)));
		// The positive button of the no-network dialog leads to the wireless settings screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		assertEquals(server, errorDialog(wrapped(new SocketException("Connection reset"), 1)));
		assertEquals(server, errorDialog(wrapped(new SocketTimeoutException(), 2)));
		assertEquals(server, errorDialog(wrapped(new IOException("500 Internal Server Error"), 1)));
		// At depth 3 the IOException is the third cause down, still close enough to count as no
		// network.
		assertEquals(noNetwork, errorDialog(wrapped(new IOException(), 3)));
		// no known cause within three levels, or the error itself without a cause: logged only
		assertNull(errorDialog(wrapped(new IOException(), 4)));
		assertNull(errorDialog(new IOException("Network unreachable")));
	}
}
