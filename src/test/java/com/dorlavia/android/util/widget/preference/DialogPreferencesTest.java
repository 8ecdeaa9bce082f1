/*
 * Hosts a SeekBarPreference subclass and a ColorPickerPreference on a PreferenceScreen to check
 * that their dialogs change the shown value at once but write the shared preferences only when OK
 * is pressed. open taps a row and returns that preference's showing dialog. ok presses the
 * dialog's positive button. Both idle the main looper so the clicks take effect. The seek bar test
 * also carries an open dialog across a saved and restored activity.
 */
package com.dorlavia.android.util.widget.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.TestSupport.find;
import static unnamed.TestSupport.idle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.ColorPickerView;

@RunWith(RobolectricTestRunner.class)
public class DialogPreferencesTest {

	/** A volume from 5 to 20, 10 by default. */
	public static class Volume extends SeekBarPreference {
		public Volume(Context context) {
			super(context, null);
			// The bar counts from minValue, so with a range of 5 to 20 it has max 15, and the
			// default 10 sits at progress 5.
			minValue = 5;
			maxValue = 20;
			showValueLabels = true;
			setKey("volume");
			setDefaultValue(10);
		}
	}

	public static class Host extends PreferenceActivity {
		Volume volume;
		ColorPickerPreference colour;

		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
			screen.addPreference(volume = new Volume(this));
			screen.addPreference(colour = new ColorPickerPreference(this, null));
			colour.setKey("colour");
			setPreferenceScreen(screen);
		}
	}

	/** Taps the preference in the list; returns its dialog. */
	private static AlertDialog open(Host host, int position) {
		// Position 0 is the volume row and any other position is taken as the colour row,
		// following the order in which onCreate adds them.
		host.getPreferenceScreen().onItemClick(null, null, position, 0);
		idle();
		AlertDialog dialog = (AlertDialog) (position == 0 ? host.volume : host.colour).getDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void ok(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static SharedPreferences prefs(Host host) {
		return PreferenceManager.getDefaultSharedPreferences(host);
	}

	@Test
	public void seekBarPersistsOnlyOnOkAndKeepsTheEditAcrossSavedState() {
		ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
		Host host = controller.get();
		AlertDialog dialog = open(host, 0);
		// The negative button is hidden, so dismissing the dialog is the only way to drop an edit.
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		SeekBar seekBar = find(dialog.getWindow().getDecorView(), SeekBar.class);
		assertEquals(15, seekBar.getMax());
		assertEquals(5, seekBar.getProgress());
		seekBar.setProgress(7);
		// The summary follows the bar at once: progress 7 plus the minimum 5 shows 12.
		assertEquals("12", host.volume.getSummary());
		dialog.dismiss();
		idle();
		// Dismissing without OK puts the summary back to the default 10 and writes nothing.
		assertEquals("10", host.volume.getSummary());
		assertFalse(prefs(host).contains("volume"));

		// the edit survives the screen going away with its dialog open
		find(open(host, 0).getWindow().getDecorView(), SeekBar.class).setProgress(10);
		Bundle state = new Bundle();
		// The saved state is written to a Parcel and read back, so the restored activity gets only
		// what survives parcelling.
		controller.saveInstanceState(state).pause().stop().destroy();
		Parcel parcel = Parcel.obtain();
		state.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		host = Robolectric.buildActivity(Host.class).setup(Bundle.CREATOR.createFromParcel(parcel)).get();
		idle();
		dialog = (AlertDialog) host.volume.getDialog();
		assertTrue(dialog.isShowing());
		// The restored dialog shows again at progress 10, that is a value of 15, which stays
		// unsaved until OK is pressed.
		assertEquals(10, find(dialog.getWindow().getDecorView(), SeekBar.class).getProgress());
		assertEquals("15", host.volume.getSummary());
		assertFalse(prefs(host).contains("volume"));
		ok(dialog);
		assertEquals(15, prefs(host).getInt("volume", 0));
	}

	@Test
	public void colourPickedReachesThePreferenceAndIsPersistedOnOk() {
		Host host = Robolectric.buildActivity(Host.class).setup().get();
		AlertDialog dialog = open(host, 1);
		ColorPickerView picker = find(dialog.getWindow().getDecorView(), ColorPickerView.class);
		// first column, second row: full red
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, picker.getHeight() * 3 / 8f, 0));
		// The picked colour is held on the preference before anything is persisted.
		assertEquals(0xFFFF0000, host.colour.currentValue);
		assertFalse(prefs(host).contains("colour"));
		ok(dialog);
		assertEquals(0xFFFF0000, prefs(host).getInt("colour", 0));
	}
}
