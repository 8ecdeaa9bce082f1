/*
 * Carries one int through the preference's saved state on top of the parent's state. The parcel
 * constructor reads its part after the superclass, in the same order writeToParcel writes them.
 */
package com.dorlavia.android.util.widget.preference;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/**
 * Instance state of an int dialog preference: the value being edited.
 */
public final class SavedStateInt extends Preference.BaseSavedState {

	/**
	 * Package-private, so the owning preference in this package sets and reads it directly.
	 */
	int value;

	public SavedStateInt(Parcelable superState) {
		super(superState);
	}

	private SavedStateInt(Parcel source) {
		super(source);
		// Must come after super(source) has consumed the base state, mirroring writeToParcel's
		// order.
		value = source.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(value);
	}

	public static final Parcelable.Creator<SavedStateInt> CREATOR = new Parcelable.Creator<SavedStateInt>() {

		@Override
		public SavedStateInt createFromParcel(Parcel source) {
			return new SavedStateInt(source);
		}

		@Override
		public SavedStateInt[] newArray(int size) {
			return new SavedStateInt[size];
		}
	};
}
