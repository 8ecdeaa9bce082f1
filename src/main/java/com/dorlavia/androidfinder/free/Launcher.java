/*
 * Free-edition launch entry: it restarts the task on the main activity when help should show on
 * startup, and otherwise starts the main activity normally.
 */
package com.dorlavia.androidfinder.free;

import android.content.Intent;

import com.dorlavia.androidfinder.AndroidFinderApplication;

import unnamed.HelpPrefs;

public class Launcher extends com.dorlavia.androidfinder.Launcher {

	@Override
	protected final void launchMain() {
		if(HelpPrefs.isShowHelpOnStartup(preferences)) {
			AndroidFinderApplication.restartTask(this, AndroidFinderActivity.class);
		} else {
			startActivity(new Intent(this, AndroidFinderActivity.class));
		}
	}

}
