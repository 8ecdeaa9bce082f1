/*
 * An int preference whose dialog holds a ColorPickerView. Each color picked in the view becomes
 * currentValue, and the inherited commitValue persists it when the dialog closes positively.
 */
package com.dorlavia.android.util.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ColorPickerView;

public class ColorPickerPreference extends AbstractDialogPreferenceInt {

	private ColorPickerView.ColorPickerListener pickerListener = new ColorPickerView.ColorPickerListener() {

		@Override
		public void onColorPicked(int color) {
			setCurrentValue(color);
		}
	};

	private ColorPickerView colorPickerView;

	private boolean hideButtons;

	private boolean showSwatch;

	public ColorPickerPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final View createDialogContent() {
		// The view is given both the persisted color and the color currently being edited.
		colorPickerView = new ColorPickerView(getContext(), pickerListener, savedValue, currentValue);
		colorPickerView.setSelectable();
		colorPickerView.setShowSwatch(showSwatch);
		return colorPickerView;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		// Passing null for both buttons leaves the dialog without positive or negative buttons.
		if (hideButtons) {
			builder.setNegativeButton(null, null);
			builder.setPositiveButton(null, null);
		}
	}
}
