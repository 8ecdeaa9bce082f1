/*
 * Builds a portrait, fullscreen about screen from the sections a subclass returns. onCreate walks
 * each section: addSectionTitle adds its title, addBlock adds one table row per block, and the
 * resulting stack goes into a scroll view at the center of a FiveSectionLayout. Bitmaps decoded
 * for iconified rows are collected in iconBitmaps and recycled in onDestroy. The padding fields
 * are read while views are built, so a subclass must set them before onCreate runs.
 */
package com.dorlavia.android.util.about;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.app.WindowFlags;
import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.widget.FiveSectionLayout;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class PAboutActivity extends PActivity {
	/**
	 * Values are in dp and are converted with GraphicsUtil.dpToPx each time a view is built, so
	 * changing them after onCreate does not touch views that already exist.
	 */
	protected int verticalPadding = 5;
	protected int horizontalPadding = 5;
	protected int iconPadding = 10;
	protected int sectionPaddingV = 10;
	protected int sectionPaddingH = 5;

	/**
	 * Each element is cast to AboutSection, so any other type throws ClassCastException. A null or
	 * empty list leaves the scroll area empty.
	 */
	protected abstract ArrayList getSections();

	private final ArrayList<Bitmap> iconBitmaps = new ArrayList<Bitmap>();

	protected FiveSectionLayout sectionLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Orientation and fullscreen are set before setContentView, because setFullscreen requests
		// a window feature, and that must happen before content is added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		WindowFlags.setFullscreen(this);

		sectionLayout = new FiveSectionLayout(this);
		setContentView(sectionLayout);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		
		LinearLayout columnLayout = new LinearLayout(this);
		columnLayout.setOrientation(LinearLayout.VERTICAL);
		columnLayout.setGravity(Gravity.CENTER);
		

		// The outer layout centres the scroll view. columnLayout inside it stacks every title and
		// table vertically.
		ScrollView scrollView = new ScrollView(this);

		ArrayList sections = getSections();
		if (sections != null && !sections.isEmpty()) {
			for (Iterator iterator = sections.iterator(); iterator.hasNext();) {
				AboutSection section = (AboutSection) iterator.next();

				// Each section gets its own table, so column widths and shrinkable flags do not
				// carry over from one section to the next.
				TableLayout tableLayout = new TableLayout(this);

				// The title is added to the column before the table, so it appears above the
				// section's rows.
				addSectionTitle(section, columnLayout);

				ArrayList blocks = section.getBlocks();
				if (blocks != null && !blocks.isEmpty()) {
					for (Iterator blockIterator = blocks.iterator(); blockIterator
							.hasNext();) {
						// Each block is cast to PAboutBlock, so any other element type throws
						// ClassCastException here.
						PAboutBlock block = (PAboutBlock) blockIterator.next();
						addBlock(block, tableLayout);
					}
				}

				columnLayout.addView(tableLayout);
			}
		}
		scrollView.addView(columnLayout);
		linearLayout.addView(scrollView);

		sectionLayout.setCenterView(linearLayout);
	}

	/**
	 * The title sits above the section's table, padded by sectionPaddingH and sectionPaddingV in
	 * dp.
	 */
	private void addSectionTitle(AboutSection section, LinearLayout column) {
		String title = section.getTitle();

		// A null or empty title adds no view, so the table follows the previous section directly.
		if (title != null && title.length() > 0) {
			TextView titleTV = Style.createTitleTextView(this);
			titleTV.setGravity(Gravity.CENTER);
			titleTV.setText(title);
			titleTV.setPadding(GraphicsUtil.dpToPx(this, sectionPaddingH),
					GraphicsUtil.dpToPx(this, sectionPaddingV), GraphicsUtil
							.dpToPx(this, sectionPaddingH), GraphicsUtil
							.dpToPx(this, sectionPaddingV));
			column.addView(titleTV);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The bitmaps are released once the activity is gone, and the list is cleared so none is
		// recycled twice.
		for(Bitmap iconBitmap : iconBitmaps){
			if(iconBitmap != null){
				iconBitmap.recycle();
			}
		}
		iconBitmaps.clear();
	}
	
	/**
	 * Builds the padded text view first, then places it in a row whose shape depends on the block
	 * type. A type that matches no case adds nothing, and the text view is discarded.
	 */
	private void addBlock(PAboutBlock block, TableLayout tableLayout) {
		TextView plainTextView = Style.createPlainTextView(this);
		plainTextView.setPadding(GraphicsUtil.dpToPx(this, horizontalPadding),
				GraphicsUtil.dpToPx(this, verticalPadding), GraphicsUtil
						.dpToPx(this, horizontalPadding), GraphicsUtil.dpToPx(
						this, verticalPadding));
		plainTextView.setText(block.getText());

		TableRow row;

		switch (block.getType()) {
		case SIMPLE:
			// A simple row has a single column. Making column 0 shrinkable lets long text wrap
			// instead of widening the table past the screen.
			tableLayout.setColumnShrinkable(0, true);

			row = new TableRow(this);
			row.addView(plainTextView);

			tableLayout.addView(row);
			break;
		case NUMBERED:

			// Column 1 holds the text and may shrink, while the counter in column 0 keeps its
			// natural width.
			tableLayout.setColumnShrinkable(1, true);

			TextView counterTextView = Style.createTextView(this,
					"style.text.size", "style.text.title.color");
			// For the number "3" the counter shows "3) ". An empty number leaves the counter
			// blank, but it still occupies column 0, so the text keeps its column.
			if (block.getNumber() != null && block.getNumber().length() > 0) {
				counterTextView.setText(block.getNumber() + ") ");
			}

			row = new TableRow(this);

			// Top gravity keeps the number level with the first line of multi-line text.
			row.setGravity(Gravity.TOP);
			row.addView(counterTextView);

			row.addView(plainTextView);

			tableLayout.addView(row);

			break;
		case ICONIFIED:
			// As in NUMBERED, only the text column shrinks, so the icon keeps its size.
			tableLayout.setColumnShrinkable(1, true);

			ImageView iconImageView = new ImageView(this);

			iconImageView.setPadding(GraphicsUtil.dpToPx(this, iconPadding), 0,
					GraphicsUtil.dpToPx(this, iconPadding), 0);

			// The icon is decoded at the block's width and height converted from dp to pixels. The
			// result is kept with the others until onDestroy.
			Bitmap iconBitmap = GraphicsUtil.decodeScaled(getResources(), block.getIconResId(), GraphicsUtil.dpToPx(this,
					block.getIconWidth()), GraphicsUtil.dpToPx(this, block.getIconHeight()));
			// The bitmap is recorded even when it is null, because onDestroy skips null entries.
			iconBitmaps.add(iconBitmap);
			iconImageView.setImageBitmap(iconBitmap);

			row = new TableRow(this);
			// Centering vertically places the icon halfway along the text beside it.
			row.setGravity(Gravity.CENTER_VERTICAL);

			row.addView(iconImageView);
			row.addView(plainTextView);

			tableLayout.addView(row);

			break;
		default:
			break;
		}

	}
}
