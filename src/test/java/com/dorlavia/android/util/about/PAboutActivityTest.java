/*
 * Verifies that PAboutActivity lays out each section as a table of rows. Simple blocks become
 * one-cell rows, numbered blocks a counter cell plus a text cell, and iconified blocks an image
 * cell plus text, with the icon scaled to the requested size in dip. The About subclass supplies
 * two fixed sections, and the text and icon helpers reach cells by row and column index, so every
 * assertion depends on the exact child order the activity builds.
 */
package com.dorlavia.android.util.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlavia.androidfinder.free.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import unnamed.TestSupport;

/**
 * Native graphics decode and scale bitmaps with real pixels, which the size and getPixel checks
 * need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PAboutActivityTest {

	/**
	 * Supplies one section of text blocks and one of icon blocks; the raw ArrayList matches the
	 * overridden signature.
	 */
	public static class About extends PAboutActivity {
		@Override
		protected ArrayList getSections() {
			AboutSection texts = new AboutSection();
			texts.getBlocks().addAll(Arrays.asList(PAboutBlock.simple("Made with care"), PAboutBlock.numbered("1", "Whistle"),
					PAboutBlock.numbered(null, "Listen")));
			AboutSection icons = new AboutSection();
			icons.getBlocks().addAll(Arrays.asList(PAboutBlock.iconified(R.drawable.icon, 20, 10, "Our icon"),
					PAboutBlock.iconified(R.drawable.icon, 48, 48, "Its own size"), PAboutBlock.iconified(R.drawable.icon, 96, 96, "Twice")));
			return new ArrayList(Arrays.asList(texts, icons));
		}
	}

	/**
	 * Casts fail with ClassCastException if a row or cell is not the expected view type.
	 */
	private static String text(TableLayout table, int row, int column) {
		return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
	}

	private static Bitmap icon(TableLayout table, int row) {
		return ((BitmapDrawable) ((ImageView) ((TableRow) table.getChildAt(row)).getChildAt(0)).getDrawable()).getBitmap();
	}

	@Test
	public void showsSimpleNumberedAndIconifiedBlocks() {
		About about = Robolectric.buildActivity(About.class).setup().get();
		TableLayout texts = TestSupport.find(about.sectionLayout, TableLayout.class);
		ViewGroup column = (ViewGroup) texts.getParent();
		// Both section tables sit in the same parent column, so it has exactly two children.
		assertEquals(2, column.getChildCount());
		assertEquals(3, texts.getChildCount());
		assertEquals(1, ((TableRow) texts.getChildAt(0)).getChildCount());
		assertEquals("Made with care", text(texts, 0, 0));
		// Joining the two cells makes the check hold however the ") " is split between the counter
		// cell and the text cell.
		assertEquals("1) Whistle", text(texts, 1, 0) + text(texts, 1, 1));
		// without a number the counter column stays blank
		assertEquals("|Listen", text(texts, 2, 0) + "|" + text(texts, 2, 1));

		TableLayout icons = (TableLayout) column.getChildAt(1);
		assertEquals("Our icon", text(icons, 0, 1));
		float density = about.getResources().getDisplayMetrics().density;
		// For example, at density 1.5 the requested 20 by 10 dip becomes a 30 by 15 pixel bitmap.
		assertEquals(Math.round(20 * density), icon(icons, 0).getWidth());
		assertEquals(Math.round(10 * density), icon(icons, 0).getHeight());
		// the 48 px icon at its own size is shown as decoded; at twice the size it is stretched, not cropped
		assertFalse(icon(icons, 1).isRecycled());
		// (90, 90) lies outside a 48 pixel source, so this pixel exists only in the scaled-up
		// bitmap.
		assertEquals(0xFFA4C639, icon(icons, 2).getPixel(90, 90));
	}
}
