/*
 * A one-row view holding a single text view that fills the row and shows an item's toString, or
 * nothing for a null item.
 */
package com.dorlavia.android.util.widget.list;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.android.util.Style;

public final class ListItemView extends LinearLayout {

	protected TextView textView;


	public ListItemView(Context context) {
		super(context);
		Style.styleLinearLayout(this);
		textView = Style.createPlainTextView(getContext());
		textView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		applyPadding(textView);
		addView(textView);
	}

	private static void applyPadding(TextView textView) {
		// These values are raw pixels, not dp, so the visible spacing changes with screen density.
		textView.setPadding(10, 10, 10, 10);
	}

	public final void setItem(Object item) {
		if (item == null) {
			textView.setText("");
		} else {
			textView.setText(item.toString());
		}
	}

}
