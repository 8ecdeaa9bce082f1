/*
 * Starts MediaPlayerService under Robolectric and checks the player's source, looping, music
 * volume and vibration against the settings, and that destroy undoes them. setUp registers both
 * ringtone URIs with ShadowMediaPlayer and collects every player created. It also sets the system
 * ringtone to the default URI and the music volume to 2, so that a change and its restoring both
 * show.
 */
package com.dorlavia.androidfinder.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The alert: ringtone looped, volume and vibration per the settings, all undone on destroy.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
	private final AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
	private final Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	private final Uri chosen = Uri.parse("content://media/internal/audio/media/7");
	private final Uri byDefault = Uri.parse("content://media/internal/audio/media/1");

	@Before
	public void setUp() {
		// MediaInfo gives a duration of 1000 ms and no preparation delay; the shadow player needs
		// registered info for a data source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, chosen), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, byDefault), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		Settings.System.putString(app.getContentResolver(), Settings.System.RINGTONE, byDefault.toString());
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
	}

	@Test
	public void chosenRingtoneLoopsLoudWithVibrationUntilDestroyed() {
		preferences.edit().putString("ringtone", chosen.toString()).commit();
		ServiceController<MediaPlayerService> controller = Robolectric.buildService(MediaPlayerService.class).create().startCommand(0, 1);

		// The last player created is the service's, in case others were created before it.
		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(app, chosen), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying() && player.isLooping());
		// The music stream is raised to its maximum, and the vibrator runs the pattern 100, 400.
		assertEquals(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(shadowOf(vibrator).isVibrating());
		assertArrayEquals(new long[] { 100, 400 }, shadowOf(vibrator).getPattern());

		controller.destroy();
		// Destroy releases the player, puts the volume back to the 2 it found, and stops
		// vibrating.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(2, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(shadowOf(vibrator).isVibrating());
	}

	@Test
	public void defaultRingtoneWithoutVolumeOrVibration() {
		preferences.edit().putBoolean("volume.adjust.enabled", false).putBoolean("vibrate.enabled", false).commit();
		// With no ringtone setting the service plays the system ringtone set in setUp.
		Robolectric.buildService(MediaPlayerService.class).create().startCommand(0, 1);

		MediaPlayer player = players.get(players.size() - 1);
		assertEquals(DataSource.toDataSource(app, byDefault), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying() && player.isLooping());
		// With both settings off the volume stays at 2 and nothing vibrates.
		assertEquals(2, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertFalse(shadowOf(vibrator).isVibrating());
	}

}
