/*
 * Checks that exactly one receiver is registered for the install-referrer broadcast and that it
 * logs the action together with the referrer extra under the tag AnalyticsReceiver. The main
 * looper is idled because Robolectric queues a broadcast and only delivers it when the looper
 * runs.
 */
package com.dorlavia.android.util.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InstallReceiverTest {

	@Test
	public void installReferrerBroadcastReachesTheAnalyticsReceiver() {
		Application app = RuntimeEnvironment.getApplication();
		Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test");
		assertEquals(1, shadowOf(app).getReceiversForIntent(referrer).size());
		app.sendBroadcast(referrer);
		shadowOf(Looper.getMainLooper()).idle();
		// The logged line is the action, the extra's key and its value, joined by single spaces.
		assertEquals("com.android.vending.INSTALL_REFERRER referrer utm_source=test",
				ShadowLog.getLogsForTag("AnalyticsReceiver").get(0).msg);
	}
}
