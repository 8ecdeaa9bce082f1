/*
 * Drives the app's free activities (launcher, main screen, preferences screen and wake-up screen)
 * under Robolectric. It checks which services and activities each one starts or stops and which
 * views each one shows. An SRMI server with the default catalogue runs around every test, started
 * in startServer and stopped in stopServer. The find helpers walk an activity's decor view for
 * views of a given type, and button picks one by its text, so tests reach views without ids.
 * Started and stopped services are read from the application shadow, whose queues are consumed as
 * they are read.
 */
package com.dorlavia.androidfinder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.VideoView;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.androidfinder.free.AndroidFinderActivity;
import com.dorlavia.androidfinder.free.Launcher;
import com.dorlavia.androidfinder.free.WakeUpActivity;
import com.dorlavia.androidfinder.service.AppService;
import com.dorlavia.androidfinder.service.MediaPlayerService;
import com.dorlavia.srmi.server.SrmiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.TestSupport;

/**
 * The screens as the free classes join them: launcher, main screen, preferences and wake-up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	/**
	 * JUnit makes a new instance for each test, so these are looked up again for each test's
	 * application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
	private final ShadowApplication shadowApp = shadowOf(app);

	@Before
	public void startServer() throws Exception {
		// The free screens read the other apps' list from the SRMI server when they open.
		TestSupport.startServer(SrmiServer.DEFAULT_CATALOGUE);
	}

	@After
	public void stopServer() {
		SrmiServer.stop();
	}

	/**
	 * Walks depth first and adds a view before its children, so get(0) is the first match in
	 * layout order.
	 */
	private static <T extends View> ArrayList<T> find(View view, Class<T> type, ArrayList<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	private static <T extends View> ArrayList<T> find(android.app.Activity activity, Class<T> type) {
		return find(activity.getWindow().getDecorView(), type, new ArrayList<T>());
	}

	private static Button button(android.app.Activity activity, String key) {
		for (Button button : find(activity, Button.class)) {
			// Button text is matched against the string PrefixedKeys gives for the key; the first
			// match wins, and null means there is none.
			if (PrefixedKeys.getString(key).equals(button.getText().toString())) {
				return button;
			}
		}
		return null;
	}

	@Test
	public void launcherStartsServiceAndOpensMainScreen() {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// The first service started is AppService; then the main screen opens with the task
		// cleared, and the launcher finishes.
		assertEquals(AppService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
		Intent main = shadowApp.getNextStartedActivity();
		assertEquals(AndroidFinderActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(launcher.isFinishing());

		preferences.edit().putBoolean("service.enabled", false).commit();
		// The reads above emptied the started-service queue, so null here means this second launch
		// started nothing.
		Robolectric.buildActivity(Launcher.class).setup();
		assertNull(shadowApp.getNextStartedService());
	}

	@Test
	public void mainScreenShowsHelpUntilClosedAndAgainFromMenu() {
		AndroidFinderActivity activity = Robolectric.buildActivity(AndroidFinderActivity.class).setup().get();
		// On a first start the main screen shows exactly one VideoView.
		assertEquals(1, find(activity, VideoView.class).size());
		button(activity, "help.close").performClick();
		// Closing it finishes the screen and starts the main screen again; the new one shows no
		// VideoView, so the choice outlives the activity instance.
		assertTrue(activity.isFinishing());
		assertEquals(AndroidFinderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		activity = Robolectric.buildActivity(AndroidFinderActivity.class).setup().get();
		assertEquals(0, find(activity, VideoView.class).size());
		assertNotNull(button(activity, "preferences"));
		// Selecting menu item 105 finishes the screen, and the main screen built after it shows
		// the VideoView again.
		activity.onOptionsItemSelected(new RoboMenuItem(105));
		assertTrue(activity.isFinishing());
		assertEquals(1, find(Robolectric.buildActivity(AndroidFinderActivity.class).setup().get(), VideoView.class).size());
	}

	@Test
	public void serviceSwitchStopsAndStartsAppService() {
		AndroidFinderActivity activity = Robolectric.buildActivity(AndroidFinderActivity.class).setup().get();
		// The first CheckBox in layout order is the service switch, which is checked while the
		// service setting is on.
		CheckBox serviceSwitch = find(activity, CheckBox.class).get(0);
		assertTrue(serviceSwitch.isChecked());
		serviceSwitch.performClick();
		assertFalse(Preferences.isServiceEnabled(preferences));
		assertEquals(AppService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		serviceSwitch.performClick();
		assertTrue(Preferences.isServiceEnabled(preferences));
		assertEquals(AppService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void preferencesScreenSwitchesChangeTheReaders() {
		AndroidFinderActivity main = Robolectric.buildActivity(AndroidFinderActivity.class).setup().get();
		button(main, "preferences").performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		com.dorlavia.androidfinder.free.Preferences screen = Robolectric.buildActivity(com.dorlavia.androidfinder.free.Preferences.class, intent).setup().get();
		ListView list = screen.getListView();
		// The screen lists 8 rows; by default the service and vibration are on and no ringtone is
		// set.
		assertEquals(8, list.getAdapter().getCount());
		assertTrue(Preferences.isServiceEnabled(preferences) && Preferences.isVibrateEnabled(preferences));
		assertNull(Preferences.getRingtone(preferences));

		// Row 0 is the service setting: clicking it turns the service off and stops AppService.
		// Row 5 is vibration, and turning it off leaves play sound on.
		list.performItemClick(null, 0, 0);
		assertFalse(Preferences.isServiceEnabled(preferences));
		assertEquals(AppService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		list.performItemClick(null, 5, 5);
		assertFalse(Preferences.isVibrateEnabled(preferences));
		assertTrue(Preferences.isPlaySoundEnabled(preferences));
	}

	@Test
	public void otherAppsButtonOpensTheOtherApps() throws Exception {
		AndroidFinderActivity activity = Robolectric.buildActivity(AndroidFinderActivity.class).setup().get();
		// the main screen adds this button below API 11 only; the host runs a later one
		Method add = AndroidFinderActivity.class.getDeclaredMethod("addOtherAppsButton");
		add.setAccessible(true);
		add.invoke(activity);
		// No dialog has been shown yet, so the dialog showing after the click comes from the
		// button.
		assertNull(ShadowDialog.getLatestDialog());
		activity.layout.getChildAt(activity.layout.getChildCount() - 1).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void wakeUpScreenShowsOverLockScreenAndStopEndsTheAlert() {
		WakeUpActivity activity = Robolectric.buildActivity(WakeUpActivity.class).setup().get();
		// While shown, the wake-up screen is registered with the application, and its window asks
		// to show over the lock screen and to turn the screen on.
		assertSame(activity, AndroidFinderApplication.get(app).getWakeUpActivity());
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0 && (flags & WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON) != 0);

		button(activity, "wakeup.stop").performClick();
		// Stop ends the alert by stopping MediaPlayerService, then opens the main screen and
		// finishes.
		assertEquals(MediaPlayerService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
		assertEquals(AndroidFinderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

}
