/*
 * Shows and dismisses dialogs, catching and printing any Throwable the call raises; showIfActive
 * skips a null dialog and skips one whose underlying Activity is finishing.
 */
package com.dorlavia.android.util.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public final class DialogUtil {

	public static void showIfActive(final Dialog dialog) {
		if (dialog != null) {
			Context context = dialog.getContext();
			// A dialog wraps its Activity in a theme wrapper; the Activity is found below it.
			while (!(context instanceof Activity) && context instanceof ContextWrapper) {
				context = ((ContextWrapper) context).getBaseContext();
			}
			if (context instanceof Activity) {
				if (!((Activity)context).isFinishing()) {
					show(dialog);
				}
			} else {
				// When no Activity is found under the context, the dialog is shown without the
				// finishing check.
				show(dialog);
			}
		}
	}

	public static void dismiss(final Dialog dialog) {
		try {
			dialog.dismiss();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private static void show(final Dialog dialog) {
		try {
			dialog.show();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
