/*
 * A DialogPreference whose dialog body is built in code. onPrepareDialogBuilder sets the dialog's
 * view to createDialogLayout, which wraps the subclass's createDialogContent. commitValue runs
 * only when the dialog closes through the positive button. Subclasses wrap and unwrap their own
 * saved state so the value in the dialog survives an instance-state save and restore.
 */
package com.dorlavia.android.util.widget.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorlavia.android.util.Style;

public abstract class AbstractDialogPreference extends DialogPreference {

	protected abstract Parcelable wrapSavedState(Parcelable parcelable);

	protected abstract Parcelable unwrapSavedState(Parcelable parcelable);

	protected abstract boolean isSavedState(Parcelable parcelable);

	protected abstract View createDialogContent();

	protected abstract void commitValue();

	protected ViewGroup createDialogLayout() {
		LinearLayout layout = Style.createLinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// The minimum width is 600 raw pixels, whatever the screen density.
		layout.setMinimumWidth(600);
		layout.addView(createDialogContent());
		return layout;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		Style.stylePreference(view);
	}

	@Override
	protected void onDialogClosed(boolean positiveClicked) {
		if (positiveClicked) {
			commitValue();
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setView(createDialogLayout());
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only states this subclass wrapped are unwrapped; any other Parcelable goes to the
		// superclass unchanged.
		if (state != null && isSavedState(state)) {
			state = unwrapSavedState(state);
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Every saved state is wrapped, so the matching restore normally receives the wrapper
		// type.
		return wrapSavedState(super.onSaveInstanceState());
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
		// The listener is attached after super.showDialog because that call creates the dialog
		// getDialog returns. Returning false leaves the key to the dialog's normal handling.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Style.handleBackKey(getContext(), event);
				return false;
			}

		});
	}

	protected AbstractDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
