package com.dorlavia.android.util.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlavia.androidfinder.free.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PAboutActivityTest {

	public static class AboutScreen extends PAboutActivity {
		@Override
		protected ArrayList getSections() {
			AboutSection section = new AboutSection();
			section.getBlocks().add(PAboutBlock.simple("Made with care"));
			section.getBlocks().add(PAboutBlock.numbered("1", "Whistle"));
			section.getBlocks().add(PAboutBlock.numbered(null, "Listen"));
			AboutSection icons = new AboutSection();
			icons.getBlocks().add(PAboutBlock.iconified(R.drawable.icon, 20, 10, "Our icon"));
			ArrayList sections = new ArrayList();
			sections.add(section);
			sections.add(icons);
			return sections;
		}
	}

	private static void collectRows(View view, List<TableRow> rows) {
		if (view instanceof TableRow) {
			rows.add((TableRow) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectRows(((ViewGroup) view).getChildAt(i), rows);
			}
		}
	}

	private static String text(TableRow row, int column) {
		return ((TextView) row.getChildAt(column)).getText().toString();
	}

	@Test
	public void showsSimpleNumberedAndIconifiedBlocks() {
		AboutScreen activity = Robolectric.buildActivity(AboutScreen.class).setup().get();
		List<TableRow> rows = new ArrayList<TableRow>();
		collectRows(activity.getWindow().getDecorView(), rows);

		assertEquals(4, rows.size());
		assertEquals(1, rows.get(0).getChildCount());
		assertEquals("Made with care", text(rows.get(0), 0));
		assertEquals("1) ", text(rows.get(1), 0));
		assertEquals("Whistle", text(rows.get(1), 1));
		// no number: the counter column stays, blank
		assertEquals("", text(rows.get(2), 0));
		assertEquals("Listen", text(rows.get(2), 1));
		ImageView icon = (ImageView) rows.get(3).getChildAt(0);
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals(Math.round(20 * density), ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
		assertEquals(Math.round(10 * density), ((BitmapDrawable) icon.getDrawable()).getBitmap().getHeight());
		assertEquals("Our icon", text(rows.get(3), 1));
		assertTrue(((ViewGroup) rows.get(1).getParent()) != rows.get(3).getParent());
	}
}
