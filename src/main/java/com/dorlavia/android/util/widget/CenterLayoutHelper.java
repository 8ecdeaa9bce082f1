package com.dorlavia.android.util.widget;

import android.view.View;
import android.widget.RelativeLayout;

public final class CenterLayoutHelper {

	/**
	 * These LayoutParams instances are shared by every layout this helper creates, so changing one
	 * affects all of them.
	 */
	private final static RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	private final static RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

	static {
		// Added once here, so every wrapped view is centered in its RelativeLayout.
		wrapParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	}

	/**
	 * Returns a new full-size RelativeLayout with the view at its natural size in the middle. The
	 * view must not already have a parent.
	 */
	public static RelativeLayout wrapCentered(final View view) {
		final RelativeLayout layout = new RelativeLayout(view.getContext());
		layout.setLayoutParams(fillParams);
		layout.addView(view, wrapParams);

		return layout;
	}

}
