/*
 * Stacks an optional centered title, a seek bar and a row of left, center and right labels built
 * with FiveSectionLayout, all in one vertical layout. Setters forward to the seek bar or to the
 * labels, and setEnabled applies to every child.
 */
package com.dorlavia.android.util.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlavia.android.util.Style;

public class LabeledSeekBar extends LinearLayout {

	protected final TextView leftLabel;
	protected final SeekBar seekBar;
	protected final TextView centerLabel;
	protected final TextView rightLabel;
	protected final TextView titleLabel;

	public LabeledSeekBar(final Context context, final String title) {
		super(context);
		Style.styleLinearLayout(this, true);
		
		seekBar = new SeekBar(context);
		seekBar.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		// The seek bar's own left padding is reused on both sides of the bar and of the label row,
		// so the labels line up with the ends of the track; vertical padding is dropped.
		int padding = seekBar.getPaddingLeft();
		seekBar.setPadding(padding, 0, padding, 0);
		
		FiveSectionLayout labelLayout = new FiveSectionLayout(context);
		labelLayout.setPadding(padding, 0, padding, 0);
		
		leftLabel = createLabel();
		labelLayout.setLeftView(leftLabel);
		centerLabel = createLabel();
		centerLabel.setGravity(Gravity.CENTER);
		labelLayout.setCenterView(centerLabel);
		rightLabel = createLabel();
		labelLayout.setRightView(rightLabel);
		
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);
		// Without a title, the field stays null and no title view is added.
		if (title != null) {
			titleLabel = createLabel();
			titleLabel.setGravity(Gravity.CENTER);
			titleLabel.setText(title);
			addView(titleLabel);
		} else {
			titleLabel = null;
		}
		addView(seekBar);
		addView(labelLayout, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * Called from the constructor, so an override runs before the subclass's own fields are
	 * initialized.
	 */
	protected TextView createLabel() {
		return Style.createPlainTextView(getContext());
	}

	/**
	 * The value is handed straight to the seek bar, which clamps it to its own range.
	 */
	public final void setProgress(int progress) {
		seekBar.setProgress(progress);
	}

	public final void setSeekListener(final SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}

	public final void setLeftText(final String text) {
		leftLabel.setText(text);
	}

	public final SeekBar getSeekBar() {
		return seekBar;
	}

	public final void setCenterText(final String text) {
		centerLabel.setText(text);
	}

	public final void setRightText(final String text) {
		rightLabel.setText(text);
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		seekBar.setEnabled(enabled);
		leftLabel.setEnabled(enabled);
		centerLabel.setEnabled(enabled);
		rightLabel.setEnabled(enabled);
		// the title label only exists when a title was given
		if (titleLabel != null) {
			titleLabel.setEnabled(enabled);
		}
	}

}
