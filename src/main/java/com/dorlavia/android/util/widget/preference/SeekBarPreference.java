/*
 * An int preference edited with a SeekBar in its dialog. The bar runs from 0 to maxValue minus
 * minValue, and positions are shifted by minValue in both directions. Every move goes through
 * setCurrentValue, which also rewrites the summary and, when showValueLabels is on, the center
 * label. With labels on, a row showing the min, current and max values is added below the bar. The
 * negative button is removed.
 */
package com.dorlavia.android.util.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.widget.FiveSectionLayout;

public class SeekBarPreference extends AbstractDialogPreferenceInt implements SeekBar.OnSeekBarChangeListener {

	protected int maxValue;

	protected int minValue;

	protected boolean showValueLabels;

	protected TextView valueLabel;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * With minValue 10, progress 0 gives 10 and progress 5 gives 15.
	 */
	private int progressToValue(int progress) {
		return minValue + progress;
	}

	private int valueToProgress(int value) {
		return value - minValue;
	}

	private SeekBar createSeekBar() {
		SeekBar seekBar = new SeekBar(getContext());
		// With minValue 10 and maxValue 50, the bar's max is 40.
		seekBar.setMax(valueToProgress(maxValue));
		seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		seekBar.setProgress(valueToProgress(currentValue));
		// The listener is attached after setProgress, so placing the bar at its starting position
		// does not call back into setCurrentValue.
		seekBar.setOnSeekBarChangeListener(this);
		seekBar.setPadding(20, 20, 20, 20);
		return seekBar;
	}

	@Override
	public final void setCurrentValue(int value) {
		// The superclass notifies only on a real change, but the summary and label are rewritten
		// on every call.
		super.setCurrentValue(value);
		updateSummary();
		if (showValueLabels) {
			// valueLabel stays null until the dialog layout has been built with labels on.
			if (valueLabel != null) {
				bindCurrentLabel(valueLabel);
			}
		}
	}

	protected void bindMinLabel(TextView minLabel) {
		minLabel.setText(String.valueOf(minValue));
	}

	protected void updateSummary() {
		setSummary(String.valueOf(currentValue));
	}

	protected void bindMaxLabel(TextView maxLabel) {
		maxLabel.setText(String.valueOf(maxValue));
	}

	@Override
	protected final ViewGroup createDialogLayout() {
		ViewGroup linearLayout = super.createDialogLayout();
		if (showValueLabels) {
			FiveSectionLayout valueLabelLayout = new FiveSectionLayout(getContext());
			valueLabelLayout.setPadding(20, 0, 20, 20);
			TextView minLabel = Style.createPlainTextView(getContext());
			bindMinLabel(minLabel);
			valueLabelLayout.setLeftView(minLabel);
			// Kept in a field so setCurrentValue can update it while the bar moves.
			valueLabel = Style.createPlainTextView(getContext());
			valueLabel.setGravity(Gravity.CENTER);
			bindCurrentLabel(valueLabel);
			valueLabelLayout.setCenterView(valueLabel);
			TextView maxLabel = Style.createPlainTextView(getContext());
			maxLabel.setText(String.valueOf(maxValue));
			valueLabelLayout.setRightView(maxLabel);
			bindMaxLabel(maxLabel);
			linearLayout.addView(valueLabelLayout);
		}
		return linearLayout;
	}

	protected void bindCurrentLabel(TextView valueLabel) {
		valueLabel.setText(String.valueOf(currentValue));
	}

	@Override
	protected final View createDialogContent() {
		return createSeekBar();
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// Closing the dialog any way other than the positive button still leaves the value
		// uncommitted, and the inherited onDismiss reverts it.
		builder.setNegativeButton(null, null);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Runs for user and programmatic changes alike, since fromUser is not checked.
		setCurrentValue(progressToValue(progress));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
