/*
 * Keeps two copies of an int preference: savedValue is what was last persisted, and currentValue
 * is what the dialog is editing. commitValue copies currentValue into savedValue and persists it.
 * onDismiss then resets currentValue to savedValue, so an uncommitted edit is dropped.
 * DialogPreference calls onDialogClosed from its own onDismiss, so a positive close has already
 * committed by then.
 */
package com.dorlavia.android.util.widget.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.util.AttributeSet;

public abstract class AbstractDialogPreferenceInt extends AbstractDialogPreference {

	protected int defaultPersistedValue;

	protected int savedValue;

	protected int currentValue;

	protected AbstractDialogPreferenceInt(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final Parcelable wrapSavedState(Parcelable parcelable) {
		SavedStateInt savedState = new SavedStateInt(parcelable);
		savedState.value = currentValue;
		return savedState;
	}

	@Override
	protected void commitValue() {
		savedValue = currentValue;
		persistInt(savedValue);
	}

	public void setCurrentValue(int value) {
		// Listeners are notified only when the value actually changes.
		if (currentValue != value) {
			currentValue = value;
			notifyDependencyChange(shouldDisableDependents());
			notifyChanged();
		}
	}

	@Override
	protected final Parcelable unwrapSavedState(Parcelable savedState) {
		SavedStateInt savedStateInt = (SavedStateInt)savedState;
		setCurrentValue(savedStateInt.value);
		return savedStateInt.getSuperState();
	}

	@Override
	protected final boolean isSavedState(Parcelable savedState) {
		return savedState instanceof SavedStateInt;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		setCurrentValue(savedValue);
	}

	@Override
	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		// When not restoring, defaultValue is cast to Integer and unboxed, so it must be non-null.
		savedValue = restoreValue ? getPersistedInt(defaultPersistedValue) : (Integer)defaultValue;
		setCurrentValue(savedValue);
	}

}
