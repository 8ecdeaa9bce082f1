/*
 * Base activity for menu screens. onCreate creates a ButtonPanel with menu style keys, and
 * buildContent places the panel's view at the center of a FiveSectionLayout. onResume clears the
 * panel before calling super.onResume, so a subclass that adds its buttons after super.onResume
 * fills an empty panel each time. Every leaf view is made unclickable when an activity is started
 * or a dialog is created, and clickability is restored only in onResume, which blocks repeated
 * taps in between.
 */
package com.dorlavia.android.util.app;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.widget.FiveSectionLayout;

public class MenuActivity extends PActivity {
	protected FrameLayout frameLayout;
	protected FiveSectionLayout sectionLayout;
	protected ButtonPanel buttonPanel;

	/**
	 * Both bitmaps are recycled and set to null in onDestroy, after super.onDestroy.
	 */
	protected Bitmap bitmap;

	protected Bitmap secondBitmap;

	/**
	 * Only leaf views change. ViewGroups themselves keep their clickable flag while the recursion
	 * passes through them.
	 */
	private static void setClickableRecursive(View v, boolean clickable) {
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); ++i) {
				View child = g.getChildAt(i);
				setClickableRecursive(child, clickable);
			}
		} else {
			v.setClickable(clickable);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		buttonPanel = new ButtonPanel(this);
		// The keys are set before buildContent and before any control exists, so every control
		// added later uses the menu style.
		buttonPanel.setTextSizeKey("style.menu.button.text.size");
		buttonPanel.setTextColorKey("style.menu.button.text.color");
		buildContent();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Clickability stays off until the next onResume, even after the dialog closes.
		setClickableRecursive(sectionLayout, false);
		return super.onCreateDialog(id);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (secondBitmap != null) {
			secondBitmap.recycle();
			secondBitmap = null;
		}

		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected void onPause() {
		// The exit animation starts before super.onPause, while the menu view is still showing.
		View menuView = getMenuView();
		ActivityTransitions.animateExit(this, menuView);
		super.onPause();
	}

	private FiveSectionLayout getMenuView() {
		return sectionLayout;
	}

	@Override
	protected void onResume() {
		// The null check covers an onResume that runs before onCreate has assigned buttonPanel.
		if (buttonPanel != null) {
			buttonPanel.clear();
		}

		View menuView = getMenuView();
		ActivityTransitions.animateEnter(this, menuView);
		super.onResume();

		setClickableRecursive(sectionLayout, true);
	}

	@Override
	public void startActivity(Intent intent) {
		setClickableRecursive(sectionLayout, false);
		super.startActivity(intent);
	}

	/**
	 * frameLayout wraps the column, which leaves room for subclasses to layer other views over the
	 * menu.
	 */
	protected void buildContent() {
		sectionLayout = new FiveSectionLayout(this);
		setContentView(sectionLayout);

		frameLayout = new FrameLayout(this);

		LinearLayout linearLayout = Style.createLinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		linearLayout.addView(buttonPanel.getView());

		frameLayout.addView(linearLayout);
		sectionLayout.setCenterView(frameLayout);
	}
}
