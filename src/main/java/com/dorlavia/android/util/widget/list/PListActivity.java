/*
 * An activity whose content is a vertical layout holding one ListView, built in onCreate after the
 * superclass call. Subclasses reach the list through the protected listView field once onCreate
 * has returned.
 */
package com.dorlavia.android.util.widget.list;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.PActivity;

public class PListActivity extends PActivity {

	protected ListView listView;

	private void buildLayout() {
		LinearLayout mainLayout = Style.createLinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
		listView = new ListView(this);
		// WRAP_CONTENT height with weight 1 lets the list take up the layout's remaining vertical
		// space.
		listView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				1F));
		addToLayout(mainLayout, listView);
		setContentView(mainLayout);
	}

	private static void addToLayout(LinearLayout mainLayout, ListView view) {
		mainLayout.addView(view);
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		buildLayout();
	}

}
