/*
 * Replaces buildContent so the menu's FiveSectionLayout is added into frameLayout instead of
 * becoming the content view. frameLayout must already be assigned when onCreate calls this method;
 * otherwise addView throws NullPointerException.
 */
package com.dorlavia.android.util.app;

import android.view.Gravity;
import android.widget.LinearLayout;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.widget.FiveSectionLayout;

public class MenuActivityGLSurfaceView extends MenuActivity {
	@Override
	protected final void buildContent() {
		sectionLayout = new FiveSectionLayout(this);

		LinearLayout linearLayout = Style.createLinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);

		linearLayout.addView(buttonPanel.getView());

		sectionLayout.setCenterView(linearLayout);

		// The menu layout is not passed to setContentView; it only shows once frameLayout is
		// attached to the window.
		frameLayout.addView(sectionLayout);
	}
}
