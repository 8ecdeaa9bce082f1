/*
 * Makes an activity window fullscreen, with no title bar and no layout limits. setFullscreen must
 * run before setContentView, because requesting a window feature after content is added throws.
 */
package com.dorlavia.android.util.app;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public final class WindowFlags {
	public static void setFullscreen(Activity activity) {
		requestNoTitle(activity);
		// Passing the flag as both value and mask sets that one bit and leaves the other window
		// flags unchanged.
		activity.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setNoLimitsFlag(activity);
	}
	
	private static void requestNoTitle(Activity activity) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	/**
	 * Sets FLAG_LAYOUT_NO_LIMITS, so the window may extend beyond the screen decorations.
	 */
	private static void setNoLimitsFlag(Activity activity) {
		activity.getWindow().setFlags(
		WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
		WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
	}
}
