/*
 * An empty layout that PListAdapter returns for a row with no item and no view to recycle.
 */
package com.dorlavia.android.util.widget.list;

import android.content.Context;
import android.widget.LinearLayout;

public final class PlaceholderView extends LinearLayout {

	public PlaceholderView(Context context) {
		super(context);
	}

}
