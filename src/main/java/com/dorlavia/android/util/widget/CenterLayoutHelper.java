package com.dorlavia.android.util.widget;

import android.view.View;
import android.widget.RelativeLayout;

public final class CenterLayoutHelper {

	/**
	 * Returns a new full-size RelativeLayout with the view at its natural size in the middle. The
	 * view must not already have a parent. Each layout gets LayoutParams of its own, since a
	 * RelativeLayout keeps its children's positions in them.
	 */
	public static RelativeLayout wrapCentered(final View view) {
		final RelativeLayout.LayoutParams wrapParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		final RelativeLayout.LayoutParams fillParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		// The wrapped view is centered in its RelativeLayout.
		wrapParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		final RelativeLayout layout = new RelativeLayout(view.getContext());
		layout.setLayoutParams(fillParams);
		layout.addView(view, wrapParams);

		return layout;
	}

}
