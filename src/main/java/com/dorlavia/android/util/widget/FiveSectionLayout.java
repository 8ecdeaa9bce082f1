/*
 * Builds a vertical stack of a top row, a middle row and a bottom row, where the middle row is
 * itself a horizontal stack of left, center and right sections. Each section is a LinearLayout
 * holding at most one view: every setter removes the previous content before adding the new view,
 * and passing null just empties the section. Top and bottom keep their content height while the
 * middle row takes the remaining height. Left and right keep their content width while the center
 * takes the remaining width.
 */
package com.dorlavia.android.util.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Layout composé de 5 zones : top, bottom, right, left et center.
 */
public class FiveSectionLayout extends LinearLayout {

	private final LinearLayout topLayout;
	private final LinearLayout bottomLayout;
	private final LinearLayout rightLayout;
	private final LinearLayout leftLayout;
	private final LinearLayout centerLayout;

	public FiveSectionLayout(final Context context) {
		super(context);
		setOrientation(VERTICAL);		
		// Baseline alignment is off here and in every section, so children are measured without
		// lining up their text baselines.
		setBaselineAligned(false);
		
		topLayout = new LinearLayout(context);
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		topLayout.setBaselineAligned(false);
		this.addView(topLayout);

		LinearLayout middleLayout = new LinearLayout(context);
		// Weight 1 gives the middle row all the height left after the top and bottom rows are
		// measured.
		middleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		middleLayout.setOrientation(HORIZONTAL);
		middleLayout.setBaselineAligned(false);

		leftLayout = new LinearLayout(context);
		leftLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		leftLayout.setBaselineAligned(false);
		middleLayout.addView(leftLayout);

		centerLayout = new LinearLayout(context);
		// Weight 1 gives the center all the width left after the left and right sections.
		centerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1));
		centerLayout.setBaselineAligned(false);
		middleLayout.addView(centerLayout);
		
		rightLayout = new LinearLayout(context);
		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		rightLayout.setBaselineAligned(false);
		middleLayout.addView(rightLayout);
		
		this.addView(middleLayout);
		
		bottomLayout = new LinearLayout(context);
		bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		bottomLayout.setBaselineAligned(false);
		this.addView(bottomLayout);
	}

	public final void setTopView(final View view) {
		setTopViewWithHeight(view, 0);
	}

	/**
	 * height is a minimum in pixels applied to the top section; 0 lets the view's own height
	 * decide. The view must not already have a parent, since addView would throw.
	 */
	public final void setTopViewWithHeight(final View view, final int height) {
		topLayout.removeAllViews();
		if (view != null) {
			topLayout.setMinimumHeight(height);
			topLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		} else {
			topLayout.setMinimumHeight(0);
		}		
	}
	
	public final LinearLayout getTopLayout() {
		return topLayout;
	}

	public final void setBottomView(final View view) {
		setBottomViewWithHeight(view, 0);
	}

	public final void setBottomViewWithHeight(final View view, final int height) {
		bottomLayout.removeAllViews();
		if (view != null) {
			bottomLayout.setMinimumHeight(height);
			bottomLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		} else {
			bottomLayout.setMinimumHeight(0);
		}		
	}
	
	public final LinearLayout getBottomLayout() {
		return bottomLayout;
	}

	public final void setRightView(final View view) {
		updateRightView(view);
	}
	
	private void updateRightView(final View view) {
		rightLayout.removeAllViews();
		if (view != null) {
			rightLayout.setMinimumWidth(0);
			rightLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		} else {
			rightLayout.setMinimumWidth(0);
		}		
	}

	public final void setLeftView(final View view) {
		updateLeftView(view);
	}

	private void updateLeftView(final View view) {
		leftLayout.removeAllViews();
		if (view != null) {
			leftLayout.setMinimumWidth(0);
			leftLayout.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		} else {
			leftLayout.setMinimumWidth(0);
		}		
	}

	public final void setCenterView(final View view) {
		centerLayout.removeAllViews();
		if (view != null) {
			// Replaces any layout parameters the view already had, so it fills the center.
			view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
			centerLayout.addView(view);
		}		
	}

}
