/*
 * A full-size layout whose centered spinner and message stay invisible, still keeping their space,
 * until show is called. show paints a black background and starts the spinner; hide makes the
 * background transparent and stops it.
 */
package com.dorlavia.android.util.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.widget.list.LoadingIndicatorView;

public final class LoadingOverlay extends LinearLayout {

    private LoadingIndicatorView spinner;
    private TextView messageView;
    /**
     * Field initializers run after super(context), so getContext already returns the context here.
     */
    private LinearLayout container = new LinearLayout(this.getContext());
	private int orientation;

	public LoadingOverlay(final Context context) {
        super(context);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);

        spinner = new LoadingIndicatorView(getContext());
        container.addView(spinner);
        addView(container, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        messageView = new TextView(this.getContext());
        messageView.setGravity(Gravity.CENTER);
        container.addView(messageView);

		container.setVisibility(View.INVISIBLE);
		// Remembered so onConfigurationChanged can tell rotations from other configuration
		// changes.
		orientation = context.getResources().getConfiguration().orientation;
	}

    @SuppressWarnings("boxing")
	private void showLoading(final String message) {
    	// A running animation means the overlay is already shown, so repeated show calls do
    	// nothing until hide clears it.
    	if (spinner.getAnimation() == null) {
            messageView.setText(message);
			setBackgroundColor(Color.BLACK);
    		spinner.startAnimation(AnimationUtil.createLoadingAnimation());
			container.setVisibility(View.VISIBLE);
    	}
	}

    public void show() {
		showLoading(PrefixedKeys.getString("loading"));
	}

	@SuppressWarnings("boxing")
	public void hide() {
		setBackgroundColor(Color.TRANSPARENT);
    	spinner.clearAnimation();
		container.setVisibility(View.INVISIBLE);
    }

	@SuppressWarnings("boxing")
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		int newOrientation = newConfig.orientation;
		// Only a real orientation change resets the running animation; the new orientation is
		// stored either way.
		if (orientation != newOrientation) {
			Animation animation = spinner.getAnimation();
			if (animation != null) {
				animation.reset();
			}
		}
		this.orientation = newOrientation;
	}

}
