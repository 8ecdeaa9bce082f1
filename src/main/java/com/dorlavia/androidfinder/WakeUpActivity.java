/*
 * Extends the main screen but replaces its layout with an animation and a stop control. It adds
 * window flags so it shows over the lock screen, turns the screen on and keeps it on. On create it
 * registers itself with the application. On destroy it clears that registration only if it is
 * still the registered instance, so a newer wake-up screen is not forgotten.
 */
package com.dorlavia.androidfinder;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.androidfinder.free.R;
import com.dorlavia.androidfinder.service.MediaPlayerService;

import unnamed.AnimatedImageView;
import unnamed.LevelDrawableCache;

/**
 * Screen shown over the lock screen while the alert plays; registered with the application for
 * its life so the screen receiver and the detector can close it.
 */
public abstract class WakeUpActivity extends AndroidFinderActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering lets the application's stopWakeUp finish whichever instance is currently
		// registered.
		AndroidFinderApplication.get(this).setWakeUpActivity(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		AndroidFinderApplication application = AndroidFinderApplication.get(this);
		// A later instance may already have replaced this one; clearing it then would leave
		// stopWakeUp unable to finish the screen actually shown.
		if (application.getWakeUpActivity() == this) {
			application.setWakeUpActivity(null);
		}
		super.onDestroy();
	}

	@Override
	protected void openMainScreen() {
		// Looks the main screen up by simple name within the app's package name, so the concrete
		// class there is started rather than the abstract one.
		AndroidFinderApplication.restartTask(this, AndroidFinderApplication.classForName(this, AndroidFinderActivity.class.getSimpleName()));
	}

	/**
	 * The bugdroid animation in its frame, and the control that stops the alert.
	 */
	@Override
	protected void initLayout() {
		layout = Style.createLinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundResource(R.drawable.bugdroid_anim_background);

		LinearLayout animationFrame = new LinearLayout(this);
		animationFrame.setBackgroundResource(R.drawable.bugdroid_anim_border);
		animationFrame.setPadding(8, 8, 8, 8);
		// One pixel size from 160 dp serves as both width and height, keeping the animation
		// square.
		int size = GraphicsUtil.dpToPx(this, 160);
		animationFrame.addView(new AnimatedImageView(this, "bugdroid_anim", new LevelDrawableCache(this)), new LinearLayout.LayoutParams(size, size));
		layout.addView(animationFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		Button stopButton = Style.createDefaultButton(this);
		stopButton.setText(PrefixedKeys.getString("wakeup.stop"));
		stopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops the alert sound before restartTask finishes this screen, whose onDestroy
				// then unregisters it.
				stopService(new Intent(WakeUpActivity.this, MediaPlayerService.class));
				openMainScreen();
			}
		});
		layout.addView(stopButton);
		setContentView(layout);
	}

}
