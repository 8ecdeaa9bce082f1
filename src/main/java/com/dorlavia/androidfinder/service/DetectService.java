/*
 * Listens for a whistle while the screen is off. onCreate builds a BeatDetector callback and an
 * AudioRecorder that feeds it. onStart sets detection on or off from preferences and starts
 * recording, and onDestroy stops and releases the recorder. On a detection, the callback stops and
 * releases the recorder itself, then starts MediaPlayerService and brings the wake-up activity
 * forward.
 */
package com.dorlavia.androidfinder.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dorlavia.androidfinder.AndroidFinderApplication;
import com.dorlavia.androidfinder.Preferences;
import com.dorlavia.androidfinder.WakeUpActivity;

import unnamed.AudioRecorder;
import unnamed.BeatDetector;
import unnamed.LogUtils;

/**
 * Record audio and, when a whistle is detected, start MediaPlayerService and WakeUpActivity.
 */
public class DetectService extends Service {

	private static final String TAG = LogUtils.getTag(DetectService.class);

	private SharedPreferences preferences;

	private BeatDetector listener;

	private AudioRecorder recorder;

	private final IBinder binder = new DetectBinder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		listener = new BeatDetector() {
			@Override
			public final void onWhistleDetected(boolean detected) {
				// A report with detected false does nothing here.
				if (detected) {
					Log.i(TAG, "whistle detected");
					Log.i(TAG, "stop record");
					recorder.stopRecording();
					recorder.release();
					AndroidFinderApplication.get(DetectService.this).stopWakeUp();
					Log.i(TAG, "start MediaPlayerService");
					DetectService.this.startService(new Intent(DetectService.this, MediaPlayerService.class));
					Log.i(TAG, "start WakeUpActivity");
					Intent wakeUpIntent = new Intent(DetectService.this, AndroidFinderApplication.classForName(DetectService.this, WakeUpActivity.class.getSimpleName()));
					// A service has no task of its own, so NEW_TASK is needed to start an
					// activity. REORDER_TO_FRONT brings an existing instance forward instead of
					// stacking a new one.
					wakeUpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					DetectService.this.startActivity(wakeUpIntent);
				}
			}
		};
		recorder = new AudioRecorder(listener);
		Log.i(TAG, "ON_CREATE");
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "ON_DESTROY");
		Log.i(TAG, "stop record");
		recorder.stopRecording();
		recorder.release();
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.i(TAG, "ON_START");
		Log.i(TAG, "start Record" + this);
		// The listening preference is applied at each start, so a changed setting takes effect the
		// next time the screen goes off.
		BeatDetector.setEnabled(Preferences.isListeningEnabled(preferences));
		recorder.startRecording();
		super.onStart(intent, startId);
	}

	public final class DetectBinder extends Binder {

	}
}
