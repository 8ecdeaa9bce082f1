/*
 * Runs DetectService on audio fed through a ShadowAudioRecord source to check what a detected
 * whistle starts, and that nothing starts with listening off. listen stores the setting, installs
 * the source, creates and starts the service, then polls until the tone is used up or an activity
 * is started. The source may be read from a thread other than the test's, so the captured
 * AudioRecord and the consumed flag are volatile, which lets the polling test thread see them.
 */
package com.dorlavia.androidfinder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.media.AudioRecord;
import android.preference.PreferenceManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;

import unnamed.BeatDetectorTest;

@RunWith(RobolectricTestRunner.class)
public class DetectServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private volatile AudioRecord record;
	private volatile boolean consumed;

	/** Starts DetectService on a second of a 1530 Hz tone; returns once the wake-up screen starts or the tone is played out. */
	private ServiceController<DetectService> listen(boolean listening) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("listening.enabled", listening).commit();
		final byte[] audio = BeatDetectorTest.tone(1530, 8000);
		ShadowAudioRecord.setSourceProvider(r -> {
			record = r;
			return new ShadowAudioRecord.AudioRecordSource() {
				private int position;

				@Override
				public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
					// Copies as much of the tone as remains; once the tone is used up, the source
					// marks it consumed and keeps returning full buffers of silence so reads never
					// come up short.
					int n = Math.min(size, audio.length - position);
					if (n <= 0) {
						consumed = true;
						Arrays.fill(data, offset, offset + size, (byte) 0);
						return size;
					}
					System.arraycopy(audio, position, data, offset, n);
					position += n;
					return n;
				}
			};
		});
		ServiceController<DetectService> controller = Robolectric.buildService(DetectService.class).create().startCommand(0, 1);
		// Waits at most 1000 times 10 ms, that is ten seconds; peek leaves any started activity
		// queued for the test to read.
		for (int i = 0; i < 1000 && !consumed && shadowOf(app).peekNextStartedActivity() == null; i++) {
			Thread.sleep(10);
		}
		return controller;
	}

	@Test
	public void whistleStopsRecorderAndStartsAlertAndWakeUpScreen() throws Exception {
		listen(true);
		// After a whistle the recorder is stopped and released, MediaPlayerService is started for
		// the alert, and the wake-up screen is started.
		assertEquals(AudioRecord.RECORDSTATE_STOPPED, record.getRecordingState());
		assertEquals(AudioRecord.STATE_UNINITIALIZED, record.getState());
		assertEquals(MediaPlayerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(com.dorlavia.androidfinder.free.WakeUpActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void listeningOffReportsNoWhistle() throws Exception {
		ServiceController<DetectService> controller = listen(false);
		// With listening off, the whole tone is read while the recorder keeps recording and
		// nothing starts, so destroy has to end the service.
		assertEquals(AudioRecord.RECORDSTATE_RECORDING, record.getRecordingState());
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStartedActivity());
		controller.destroy();
	}
}
