/*
 * An image view showing the platform sync icon; PListAdapter animates it as its loading row.
 */
package com.dorlavia.android.util.widget.list;

import android.content.Context;
import android.widget.ImageView;

public final class LoadingIndicatorView extends ImageView {

	public LoadingIndicatorView(Context context) {
		super(context);
		setImageResource(android.R.drawable.ic_popup_sync);
	}

}
