/*
 * Feeds the app dialog with share apps from InfosAppsManager.getApps and draws each as an
 * icon-and-text row on white with bold dark text. Icons arrive as bytes and are decoded per row; a
 * missing icon gives a null bitmap.
 */
package com.dorlavia.android.util.moreapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dorlavia.android.util.infosapps.InfosAppsManager;
import com.dorlavia.android.util.widget.ConnectionErrorHelper;
import com.dorlavia.android.util.widget.list.ImageTextItemView;
import com.dorlavia.android.util.widget.list.PListAdapter;

import java.util.List;

public final class AppsListAdapter extends PListAdapter {

	/**
	 * super.reset runs only when isOutdated is true, so it is skipped within twenty minutes after
	 * a download began in this process.
	 */
	@Override
	public final void reset() {				
		if (InfosAppsManager.isOutdated()) {
			super.reset();
		}
	}
	
	public AppsListAdapter(Context context) {
		super(context);
	}
	
	private final View createItemView(App app) {		
		ImageTextItemView itemView = new ImageTextItemView(getContext()) {
			protected final void styleText(TextView textView) {
				super.styleText(textView);
				textView.setTextColor(Color.rgb(57, 60, 57));
				textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			}
		};
		byte[] icon = app.getIcon();
		Bitmap bitmap;
		if (icon != null) {
			bitmap = BitmapFactory.decodeByteArray(icon, 0, icon.length);			
		} else {
			bitmap = null;
		}
		itemView.bind(app, bitmap);	
		itemView.setBackgroundColor(Color.WHITE);
		return itemView;
	}

	@Override
	protected final List loadItems() {
		// With useShare true and useAd false, apps marked only as ads are left out.
		return InfosAppsManager.getApps(getContext(), true, false);
	}

	@Override
	protected final View createItemView(Object object) {
		return createItemView((App) object);
	}

	/**
	 * Shows the connection error only when loadFullScreen is false; full-screen loads get no
	 * message here.
	 */
	@Override
	protected final void onLoadError(Throwable e, boolean loadFullScreen) {
		if (!loadFullScreen) {
			ConnectionErrorHelper.showError(getContext(), e);
		}
	}

}
