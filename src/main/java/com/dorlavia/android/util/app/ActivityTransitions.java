/*
 * Applies the app's "activity_enter" and "activity_exit" animation resources, either as the window
 * transition after finish or as view animations. loadAnimationIds resolves both ids once and
 * caches them in static fields. Every public method does nothing when either id is missing.
 * overrideTransition calls overridePendingTransition by reflection and logs any reflection failure
 * instead of throwing it.
 */
package com.dorlavia.android.util.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.logging.Level;
import java.util.logging.Logger;

import unnamed.ResourceUtils;

public final class ActivityTransitions {
	/**
	 * Null means the ids have not been looked up yet. Once set, the result is kept for the life of
	 * the process, so the first Context passed in decides it.
	 */
	private static Boolean animationsAvailable = null;

	private static int enterAnim = -1;
	private static int exitAnim = -1;

	public static void overrideTransition(Context context) {
		if (loadAnimationIds(context)) {
			boolean sdk5 = true;

			try {
				// Build.VERSION.SDK is a string. If it does not parse, sdk5 becomes false and the
				// transition call is skipped.
				sdk5 = Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR;
			} catch (Exception e) {
				e.printStackTrace();
				sdk5 = false;
			}

			// overridePendingTransition is called by reflection, it only exists from API level 5
			if (sdk5) {
				try {
					// The context must be an Activity. Any other Context makes invoke throw
					// IllegalArgumentException, which is only logged.
					Activity.class
							.getMethod("overridePendingTransition", int.class,
									int.class).invoke(context, enterAnim,
									exitAnim);

				} catch (NoSuchMethodException ex) {
					Logger.getLogger(PActivity.class.getName()).log(
							Level.SEVERE, null, ex);
				} catch (IllegalAccessException ex) {
					Logger.getLogger(PActivity.class.getName()).log(
							Level.SEVERE, null, ex);
				} catch (IllegalArgumentException ex) {
					Logger.getLogger(PActivity.class.getName()).log(
							Level.SEVERE, null, ex);
				} catch (InvocationTargetException ex) {
					Logger.getLogger(PActivity.class.getName()).log(
							Level.SEVERE, null, ex);
				} catch (SecurityException ex) {
					Logger.getLogger(PActivity.class.getName()).log(
							Level.SEVERE, null, ex);
				}
			}
		}
	}

	public static void animateEnter(Context context, View view) {
		if (loadAnimationIds(context)) {
			runAnimation(context, view, enterAnim);
		}
	}

	private static void runAnimation(Context context, View view, int anim) {
		Animation animation = AnimationUtils.loadAnimation(context, anim);
		// fillAfter keeps the view at the animation's final frame, so an exited view stays in its
		// end state.
		animation.setFillAfter(true);
		animation.reset();
		// Clearing first stops any running animation, so an enter that follows an exit starts from
		// its own first frame.
		view.clearAnimation();
		view.startAnimation(animation);
	}

	public static void animateExit(Context context, View view) {
		if (loadAnimationIds(context)) {
			runAnimation(context, view, exitAnim);
		}
	}

	/**
	 * @return true if animations are available
	 */
	private static boolean loadAnimationIds(Context context) {
		if (animationsAvailable == null) {
			enterAnim = ResourceUtils.getAnimId(context, "activity_enter");
			exitAnim = ResourceUtils.getAnimId(context, "activity_exit");
			// A negative id counts as missing, and both ids must be present for animations to be
			// used.
			animationsAvailable = enterAnim >= 0 && exitAnim >= 0;
		}
		return animationsAvailable;
	}
}
