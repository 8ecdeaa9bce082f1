/*
 * A title-less dialog showing a localized loading message above a spinner, centered in a
 * FiveSectionLayout. show starts the spinner animation after the dialog appears, and dismiss
 * clears it.
 */
package com.dorlavia.android.util.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.widget.list.LoadingIndicatorView;

public final class LoadingDialog extends Dialog {

	private final LoadingIndicatorView spinner;
	private final FiveSectionLayout container;
	private final LinearLayout layout;
	private final TextView messageView;

	@SuppressWarnings("boxing")
	public LoadingDialog(final Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 20 dp converted to pixels, used as padding on every side of the message and the spinner.
		int padding = GraphicsUtil.dpToPx(getContext(), 20);

		container = new FiveSectionLayout(context);

		layout = Style.createLinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		
		messageView = Style.createTitleTextView(context);
		messageView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		messageView.setText(loadingMessage());
		messageView.setPadding(padding, padding, padding, padding);
		layout.addView(messageView);

		spinner = new LoadingIndicatorView(getContext());
		spinner.setPadding(padding, padding, padding, padding);
		layout.addView(spinner);

		container.setCenterView(layout);

		setContentView(container);

		int background = Style.getDialogBackground(context);
		// A value of -1 from Style leaves the default window background in place.
		if (background != -1) {
			getWindow().setBackgroundDrawableResource(background);
		}
	}

	private static String loadingMessage() {
		return PrefixedKeys.getString("loading");
	}

	@Override
	public void dismiss() {
		// If super.dismiss throws, the trace is printed and the animation is not cleared.
		try {
			super.dismiss();
			spinner.clearAnimation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		super.show();
		// A new animation is created on each show.
		spinner.startAnimation(AnimationUtil.createLoadingAnimation());
	}

}
