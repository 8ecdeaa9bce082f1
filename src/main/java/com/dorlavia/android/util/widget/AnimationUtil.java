package com.dorlavia.android.util.widget;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * Spinner animations: endless turns around the view's centre.
 */
public final class AnimationUtil {

	/**
	 * One turn a second, repeated until the view's animation is cleared.
	 */
	public static Animation createLoadingAnimation() {
		return createAnimation();
	}

	public static Animation createAnimation() {
		RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		return animation;
	}
}
