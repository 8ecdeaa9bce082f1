/*
 * Checks that Style takes its text sizes and colours from the style.properties resource and
 * applies them to buttons, text views and check boxes. The test loads the same resource into its
 * own Properties and derives each expected value from that copy: sizes are dip values times the
 * display density, and colours are comma-separated ARGB quadruples. Style's static properties
 * field is cleared by reflection first, so the first Style call has to load the file again.
 */
package com.dorlavia.android.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StyleTest {

	/**
	 * State sets for reading a ColorStateList; a set holding only the enabled state stands for the
	 * plain state, neither pressed nor checked.
	 */
	private static final int[] ENABLED = { android.R.attr.state_enabled };
	private static final int[] PRESSED = { android.R.attr.state_enabled, android.R.attr.state_pressed };
	private static final int[] CHECKED = { android.R.attr.state_enabled, android.R.attr.state_checked };

	private final Properties style = new Properties();

	/**
	 * Builds a colour from a property of the form "a,r,g,b" with each part in 0 to 255; for
	 * example "255,0,0,0" gives 0xFF000000. A missing key makes getProperty return null and the
	 * trim call throw.
	 */
	private int colour(String key) {
		String[] argb = style.getProperty(key).trim().split(",");
		return Color.argb(Integer.parseInt(argb[0]), Integer.parseInt(argb[1]), Integer.parseInt(argb[2]), Integer.parseInt(argb[3]));
	}

	@Test
	public void appliesStyleProperties() throws Exception {
		try (InputStream in = Style.class.getResourceAsStream("/style.properties")) {
			style.load(in);
		}
		// parseColor loads the properties itself when it is called first
		Field loaded = Style.class.getDeclaredField("properties");
		loaded.setAccessible(true);
		// The field is static, so set takes a null instance, and the null value drops whatever an
		// earlier test left loaded.
		loaded.set(null, null);
		assertEquals(colour("style.text.color"), Style.parseColor("style.text.color"));
		Activity activity = Robolectric.setupActivity(Activity.class);
		float density = activity.getResources().getDisplayMetrics().density;

		// style.button.*: size in dip, colour, colour when pressed; the app's button drawables
		Button button = Style.createDefaultButton(activity);
		// The 0.01 tolerance absorbs float rounding in size times density.
		assertEquals(Float.parseFloat(style.getProperty("style.button.text.size")) * density, button.getTextSize(), 0.01f);
		assertEquals(colour("style.button.text.color"), button.getTextColors().getColorForState(ENABLED, 0));
		assertEquals(colour("style.button.pressed.text.color"), button.getTextColors().getColorForState(PRESSED, 0));
		assertTrue(button.getBackground() instanceof StateListDrawable);

		TextView title = Style.createTextView(activity, "style.text.title.size", "style.text.title.color");
		assertEquals(Float.parseFloat(style.getProperty("style.text.title.size")) * density, title.getTextSize(), 0.01f);
		assertEquals(colour("style.text.title.color"), title.getCurrentTextColor());

		// a check box shows the second colour while unchecked, grey when that key is missing, even
		// after a button took the same pair
		Style.createButton(activity, "style.text.size", "style.text.color", "style.no.such.key");
		CheckBox checkBox = new CheckBox(activity);
		Style.styleCheckBox(checkBox, "style.text.size", "style.text.color", "style.no.such.key");
		assertEquals(colour("style.text.color"), checkBox.getTextColors().getColorForState(CHECKED, 0));
		// The missing key's colour falls back to grey, even though the button created just before
		// used the same three keys.
		assertEquals(Color.GRAY, checkBox.getTextColors().getColorForState(ENABLED, 0));
	}
}
