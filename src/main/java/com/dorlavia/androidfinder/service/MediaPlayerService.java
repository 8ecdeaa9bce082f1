/*
 * Plays the alarm sound after a whistle and, when enabled, vibrates. onStart picks a sound path,
 * loads it into a MediaPlayerPool, adjusts volume, starts vibration and plays. onDestroy releases
 * the players and cancels vibration. ScreenReceiver stops this service when the screen next turns
 * off.
 */
package com.dorlavia.androidfinder.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorlavia.androidfinder.Preferences;

import unnamed.LogUtils;
import unnamed.MediaPlayerPool;

/**
 * Play sound and vibrate.
 */
public class MediaPlayerService extends Service {

	private static final String TAG = LogUtils.getTag(MediaPlayerService.class);

	private SharedPreferences preferences;

	private MediaPlayerPool player;

	private Vibrator vibrator;

	private final IBinder binder = new PlayerBinder();

	/**
	 * The pattern {100, 400} waits 100 ms and then vibrates for 400 ms. Repeat index 0 loops it
	 * until cancel() in onDestroy.
	 */
	private void vibrateIfEnabled() {
		if (Preferences.isVibrateEnabled(preferences)) {
			long[] pattern = { 100, 400 };
			vibrator.vibrate(pattern, 0);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		Log.i(TAG, "ON_CREATE");
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "ON_DESTROY");
		Log.i(TAG, "stop MediaPlayerService");
		// Cleanup errors are caught and printed so that super.onDestroy() still runs. Nulling the
		// fields keeps a second call from touching released objects.
		try {
			if (player != null) {
				player.releaseAll();
				player = null;
			}
			if (vibrator != null) {
				vibrator.cancel();
				vibrator = null;
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "ON_START");
		Log.i(TAG, "start MediaPlayerService" + this);

		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		int ringerMode = audioManager.getRingerMode();

		// Sound plays if the play-sound preference is on, or whenever the ringer is in normal
		// mode. For example, with play-sound off and the ringer on vibrate, nothing plays and no
		// vibration starts, because vibration is inside this branch.
		if (Preferences.isPlaySoundEnabled(preferences) || ringerMode == AudioManager.RINGER_MODE_NORMAL) {
			String soundPath = Preferences.getRingtone(preferences);
			// With no ringtone chosen, the system default ringtone URI is used. If that is null
			// too, soundPath stays null and the length check below skips playback.
			if (soundPath == null) {
				Uri defaultRingtone = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
				if (defaultRingtone != null) {
					soundPath = defaultRingtone.toString();
				}
			}

			if (soundPath != null && soundPath.length() > 0) {
				player = new MediaPlayerPool(this);
				// If the chosen path gives no player, the default ringtone is tried instead.
				// soundPath is switched so volume and play use it.
				if (player.getPlayer(soundPath) == null) {
					Uri defaultRingtone = RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
					if (defaultRingtone != null) {
						soundPath = defaultRingtone.toString();
					}
					player.getPlayer(soundPath);
				}

				// Volume is refreshed for the same path that will play, so it applies to the
				// fallback ringtone when that one was picked.
				if (Preferences.isVolumeAdjustEnabled(preferences)) {
					player.refreshVolume(soundPath);
				}
				if (Preferences.isVibrateEnabled(preferences)) {
					vibrateIfEnabled();
				}
				player.play(soundPath);
			}
		}
		super.onStart(intent, startId);
	}

	public final class PlayerBinder extends Binder {

	}

}
