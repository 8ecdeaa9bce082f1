/*
 * Shows the app list from AppsListAdapter in an AlertDialog titled from the other.apps key. show
 * resets the adapter before showing the dialog. Tapping an app opens its URL, tagged "menu"
 * through buildAppUrl, and then closes the dialog.
 */
package com.dorlavia.android.util.moreapps;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.ListAdapter;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.infosapps.InfosAppsManager;
import com.dorlavia.android.util.widget.DialogUtil;

import unnamed.AppLinks;

public final class AppsDialog implements DialogInterface.OnClickListener {

	private Context context;
	private Dialog dialog;
	private AppsListAdapter adapter;

	public AppsDialog(Context context) {
		this.adapter = new AppsListAdapter(context);
		this.dialog = createDialog(context, adapter);
		this.context = context;
	}

	private final void dismiss() {
		try {
			dialog.dismiss();
		} catch (Throwable e) {
		}
	}

	private final Dialog createDialog(
			Context context, ListAdapter adapter) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);		
		builder.setTitle(PrefixedKeys.getString("other.apps"));
		builder.setAdapter(adapter, this);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Style.handleBackKey(context, event);
				// Returns false so the dialog still handles the key itself after
				// Style.handleBackKey.
				return false;
			}			
		});
		return builder.create();
	}	

	public final void show()  {
		adapter.reset();
		DialogUtil.showIfActive(dialog);
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Positions at or past getItemCount open nothing; every click still dismisses the dialog.
		if (which < adapter.getItemCount()) {
			App app = (App) adapter.getItem(which);
			AppLinks.openUrl(context,
					InfosAppsManager.buildAppUrl(context, app, "menu"));
		}
		dismiss();
	}

}
