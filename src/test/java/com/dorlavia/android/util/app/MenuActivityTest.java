/*
 * Exercises MenuActivity's button panel. The Menu subclass adds a button, a toggle, a seek bar and
 * a check box on every resume, and the test checks their order, that the check-box row's enabled
 * state follows its box, and that taps are blocked after starting another activity until the next
 * resume. GlMenu covers the GL-surface variant, which needs frameLayout set before super.onCreate
 * so the menu is built into it.
 */
package com.dorlavia.android.util.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	/**
	 * Keeps the views the test touches later; both are replaced on each resume.
	 */
	public static class Menu extends MenuActivity {
		Button play;
		CheckBox vibrate;

		@Override
		protected void onResume() {
			// The items are added after super.onResume, so each resume adds them again, and the
			// panel must drop the previous set for the counts to stay at four.
			super.onResume();
			play = buttonPanel.addButton();
			buttonPanel.addToggleButton();
			buttonPanel.addSeekBar("Volume");
			vibrate = buttonPanel.addCheckBox();
		}
	}

	/** The GL variant: the subclass gives the frame (over its surface) before the menu is built. */
	public static class GlMenu extends MenuActivityGLSurfaceView {
		@Override
		protected void onCreate(Bundle state) {
			frameLayout = new FrameLayout(this);
			super.onCreate(state);
			setContentView(frameLayout);
		}
	}

	@Test
	public void showsThePanelsButtonsTogglesSeekBarsAndCheckBoxes() {
		ActivityController<Menu> controller = Robolectric.buildActivity(Menu.class).setup();
		Menu menu = controller.get();
		// The panel's first child holds the items in the order they were added.
		ViewGroup items = (ViewGroup) ((ViewGroup) menu.buttonPanel.getView()).getChildAt(0);
		assertEquals(4, items.getChildCount());
		assertTrue(menu.play.isShown());
		// The seek bar's row shows its label as its first child.
		assertEquals("Volume", ((TextView) ((ViewGroup) items.getChildAt(2)).getChildAt(0)).getText().toString());
		View row = items.getChildAt(3);
		assertSame(row, menu.vibrate.getParent());

		// the check box row is enabled only while its box is checked and enabled
		menu.vibrate.setChecked(true);
		assertTrue(row.isEnabled());
		menu.vibrate.setEnabled(false);
		assertFalse(row.isEnabled());
		menu.vibrate.setEnabled(true);
		menu.vibrate.setChecked(false);
		assertFalse(row.isEnabled());

		// leaving for another screen blocks taps; coming back rebuilds the items once
		menu.startActivity(new Intent("next"));
		assertFalse(menu.play.isClickable());
		controller.pause().resume();
		// Still four after the second resume, so the rebuild replaced the items instead of
		// appending another four.
		assertEquals(4, items.getChildCount());
		assertTrue(menu.play.isClickable());

		GlMenu gl = Robolectric.buildActivity(GlMenu.class).setup().get();
		// The menu's section layout is placed as the first child of the frame the subclass
		// supplied.
		assertSame(gl.sectionLayout, gl.frameLayout.getChildAt(0));
		assertTrue(gl.buttonPanel.getView().isShown());
	}
}
