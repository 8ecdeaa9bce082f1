/*
 * Exercises AppService, the screen broadcasts it reacts to, and BootReceiver under Robolectric.
 * broadcast sends an intent and idles the main looper, so receivers registered by a created
 * AppService run before the asserts. nextStarted and nextStopped read the application shadow's
 * service queues, which consume each intent, and give the class name or null. Settings are written
 * to the default shared preferences before the service or receiver reads them.
 */
package com.dorlavia.androidfinder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.services.ForegroundCompat;
import com.dorlavia.androidfinder.AndroidFinderApplication;
import com.dorlavia.androidfinder.free.AndroidFinderActivity;
import com.dorlavia.androidfinder.free.WakeUpActivity;
import com.dorlavia.androidfinder.receiver.BootReceiver;
import com.dorlavia.srmi.server.SrmiServer;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import unnamed.TestSupport;

/**
 * The background service, its screen receiver and the boot receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
	private final ShadowApplication shadowApp = shadowOf(app);

	private void broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		// Sending only queues delivery; idling the main looper runs the receivers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String nextStarted() {
		Intent intent = shadowApp.getNextStartedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private String nextStopped() {
		Intent intent = shadowApp.getNextStoppedService();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void notificationCarriesTextsAndOpensMainScreen() {
		AppService service = Robolectric.buildService(AppService.class).create().get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		// The foreground notification's title and text are the resolved keys' texts, and tapping
		// it opens the main screen.
		assertEquals(PrefixedKeys.resolveKeyOrDefault("notification.title"), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(PrefixedKeys.resolveKeyOrDefault("notification.message"), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(AndroidFinderActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

		// With notifications turned off the service still goes to the foreground, but its
		// notification has no title and no content intent.
		preferences.edit().putBoolean("notification.enabled", false).commit();
		service = Robolectric.buildService(AppService.class).create().get();
		notification = shadowOf(service).getLastForegroundNotification();
		assertNull(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
		assertNull(notification.contentIntent);
	}

	@Test
	public void destroyLeavesTheForegroundAlsoAsTheProcessFirstCall() throws Exception {
		ServiceController<AppService> controller = Robolectric.buildService(AppService.class).create();
		// forget what startForeground looked up, as in a process where it never ran
		for (String name : new String[] { "notificationManager", "stopForegroundMethod" }) {
			Field field = ForegroundCompat.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		controller.destroy();
		assertTrue(shadowOf(controller.get()).isForegroundStopped());
	}

	@Test
	public void screenOffStartsDetectionStopsAlertAndClosesWakeUpScreen() throws Exception {
		TestSupport.startServer(SrmiServer.DEFAULT_CATALOGUE);
		WakeUpActivity wakeUp;
		try {
			// The server runs only while the wake-up screen is built, and the finally block stops
			// it even if building fails.
			wakeUp = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
		} finally {
			SrmiServer.stop();
		}
		Robolectric.buildService(AppService.class).create();

		// Screen off starts DetectService, stops any alert and finishes the wake-up screen, which
		// the application then no longer holds.
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertEquals(DetectService.class.getName(), nextStarted());
		assertEquals(MediaPlayerService.class.getName(), nextStopped());
		assertTrue(wakeUp.isFinishing());
		assertNull(AndroidFinderApplication.get(app).getWakeUpActivity());

		// Screen on and unlocking each stop detection.
		broadcast(Intent.ACTION_SCREEN_ON);
		assertEquals(DetectService.class.getName(), nextStopped());
		broadcast(Intent.ACTION_USER_PRESENT);
		assertEquals(DetectService.class.getName(), nextStopped());
	}

	@Test
	public void screenOffStartsNoDetectionDuringCallOrWithServiceOff() {
		Robolectric.buildService(AppService.class).create();
		// An off-hook call keeps detection from starting, yet screen off still stops the alert;
		// the same holds with the service setting off.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull(nextStarted());
		assertEquals(MediaPlayerService.class.getName(), nextStopped());

		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		preferences.edit().putBoolean("service.enabled", false).commit();
		broadcast(Intent.ACTION_SCREEN_OFF);
		assertNull(nextStarted());
		assertEquals(MediaPlayerService.class.getName(), nextStopped());
	}

	@Test
	public void bootStartsServiceOnlyWithBothSettingsOn() {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		// Some receiver must be registered for boot completed; BootReceiver itself is then called
		// directly.
		assertTrue(shadowApp.hasReceiverForIntent(boot));
		// Three setting pairs are tried, and only the pair with both on must start AppService;
		// reading the queue empties it for the next round.
		boolean[][] settings = { { true, true }, { true, false }, { false, true } };
		for (boolean[] setting : settings) {
			preferences.edit().putBoolean("service.enabled", setting[0]).putBoolean("start.on.boot", setting[1]).commit();
			new BootReceiver().onReceive(app, boot);
			assertEquals(setting[0] && setting[1], AppService.class.getName().equals(nextStarted()));
		}
	}

}
