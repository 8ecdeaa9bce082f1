/*
 * Builds the settings screen in code from the same keys the static readers use, so each reader's
 * default of true matches the checkbox default set in addCheckBox. Only the service switch acts at
 * once: its change listener starts or stops AppService through updateAppService, which the main
 * screen's switch also calls. The ringtone key holds whatever string the RingtonePreference
 * stores, and getRingtone reads it back.
 */
package com.dorlavia.androidfinder;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.widget.preference.PPreferenceActivity;
import com.dorlavia.androidfinder.service.AppService;

import unnamed.AdManager;

/**
 * The app's settings screen, built in code, and the readers of those settings. Every switch is on
 * until the user turns it off; no ringtone is chosen at first.
 */
public abstract class Preferences extends PPreferenceActivity {

	/**
	 * Package-private so AndroidFinderActivity can write this same key when its own switch
	 * changes.
	 */
	static final String SERVICE = "service.enabled";
	private static final String START_ON_BOOT = "start.on.boot";
	private static final String NOTIFICATION = "notification.enabled";
	private static final String LISTENING = "listening.enabled";
	private static final String PLAY_SOUND = "play.sound.enabled";
	private static final String VIBRATE = "vibrate.enabled";
	private static final String VOLUME_ADJUST = "volume.adjust.enabled";
	private static final String RINGTONE = "ringtone";

	/**
	 * Every boolean reader here defaults to true. That must stay in step with
	 * setDefaultValue(TRUE) in addCheckBox, or a never-written key would read differently here
	 * than the checkbox shows.
	 */
	public static boolean isServiceEnabled(SharedPreferences preferences) {
		return preferences.getBoolean(SERVICE, true);
	}

	public static boolean isStartOnBoot(SharedPreferences preferences) {
		return preferences.getBoolean(START_ON_BOOT, true);
	}

	public static boolean isNotificationEnabled(SharedPreferences preferences) {
		return preferences.getBoolean(NOTIFICATION, true);
	}

	public static boolean isListeningEnabled(SharedPreferences preferences) {
		return preferences.getBoolean(LISTENING, true);
	}

	public static boolean isPlaySoundEnabled(SharedPreferences preferences) {
		return preferences.getBoolean(PLAY_SOUND, true);
	}

	public static boolean isVibrateEnabled(SharedPreferences preferences) {
		return preferences.getBoolean(VIBRATE, true);
	}

	public static boolean isVolumeAdjustEnabled(SharedPreferences preferences) {
		return preferences.getBoolean(VOLUME_ADJUST, true);
	}

	/**
	 * The chosen ringtone's uri, or null when none was chosen.
	 */
	public static String getRingtone(SharedPreferences preferences) {
		// The null default means no ringtone until the user picks one.
		return preferences.getString(RINGTONE, null);
	}

	/**
	 * Starts AppService when enabled, stops it otherwise.
	 */
	static void updateAppService(Context context, boolean enabled) {
		Intent intent = new Intent(context, AppService.class);
		if (enabled) {
			// Called from both switches, so it can run while the service is already in the
			// requested state.
			context.startService(intent);
		} else {
			context.stopService(intent);
		}
	}

	private CheckBoxPreference addCheckBox(PreferenceScreen screen, String key, String titleKey) {
		CheckBoxPreference preference = new CheckBoxPreference(this);
		preference.setKey(key);
		preference.setTitle(PrefixedKeys.getString(titleKey));
		// A never-saved box shows checked, matching the readers' default.
		preference.setDefaultValue(Boolean.TRUE);
		screen.addPreference(preference);
		return preference;
	}

	@Override
	protected void onInitialize() {
		// list_content supplies the ListView that setPreferenceScreen fills below.
		setContentView(android.R.layout.list_content);

		PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
		addCheckBox(screen, SERVICE, "preference.service").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// newValue is the Boolean about to be stored. Returning true lets the checkbox
				// persist it; false would leave the service changed but the box unchanged.
				updateAppService(Preferences.this, ((Boolean) newValue).booleanValue());
				return true;
			}
		});
		addCheckBox(screen, START_ON_BOOT, "preference.start.on.boot");
		addCheckBox(screen, NOTIFICATION, "preference.notification");
		addCheckBox(screen, LISTENING, "preference.listening");
		addCheckBox(screen, PLAY_SOUND, "preference.play.sound");
		addCheckBox(screen, VIBRATE, "preference.vibrate");
		addCheckBox(screen, VOLUME_ADJUST, "preference.volume.adjust");

		RingtonePreference ringtone = new RingtonePreference(this);
		ringtone.setKey(RINGTONE);
		ringtone.setTitle(PrefixedKeys.getString("preference.ringtone"));
		// Limits the picker to ringtones; the chosen uri is saved as a string under RINGTONE.
		ringtone.setRingtoneType(RingtoneManager.TYPE_RINGTONE);
		screen.addPreference(ringtone);
		setPreferenceScreen(screen);
	}

	/**
	 * The ad helper comes once PPreferenceActivity has set its final content, which its banner
	 * goes on.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityHelper = new AdManager(this);
	}

}
