/*
 * Walks a view tree depth first, clearing each view's listeners and drawable callbacks, then
 * emptying each ViewGroup once its children are cleared, and finally requests garbage collection.
 * Every failure is swallowed, so recycleView never throws to its caller.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * release a View: clears its listeners and drawable callbacks, recursively.
 */
public final class ViewCleaner {

	public static void recycleView(final View view) {
		try {
			if (view != null) {
				clearListeners(view);
				if (view instanceof ViewGroup) {
					recycleChildren((ViewGroup) view);
				}
			}
			// System.gc runs even when the view is null.
			System.gc();
		} catch (Throwable e) { //NOSONAR
		}
	}

	private static void recycleChildren(final ViewGroup viewGroup) {
		int count = viewGroup.getChildCount();
		View childAt;
		for (int i = 0; i < count; i++) {
			childAt = viewGroup.getChildAt(i);
			clearListeners(childAt);
			if (childAt instanceof ViewGroup) {
				recycleChildren((ViewGroup) childAt);
			}
		}
		// ListView is an AdapterView, so this test is false only for a ListView, whose children
		// are kept. Any other group, including other AdapterViews, gets removeAllViews, and any
		// error from it is ignored.
		if (!(viewGroup instanceof AdapterView<?>) || !(viewGroup instanceof ListView)) {
			try {
				viewGroup.removeAllViews();
			} catch (Throwable e) { //NOSONAR
			}
		}
	}

	private static void clearListeners(final View view) {

		try {
			view.setOnCreateContextMenuListener(null);
		} catch (Throwable e) { //NOSONAR
		}

		try {
			view.setOnFocusChangeListener(null);
		} catch (Throwable e) { //NOSONAR
		}

		try {
			view.setOnKeyListener(null);
		} catch (Throwable e) { //NOSONAR
		}

		try {
			view.setOnLongClickListener(null);
		} catch (Throwable e) { //NOSONAR
		}

		try {
			view.setOnClickListener(null);
		} catch (Throwable e) { //NOSONAR
		}

		Drawable drawable = view.getBackground();
		if (drawable != null) {
			drawable.setCallback(null);
		}
		if (view instanceof ImageView) {
			ImageView imageView = (ImageView) view;
			drawable = imageView.getDrawable();
			if (drawable != null) {
				drawable.setCallback(null);
			}
			// Clearing the image and background drops the ImageView's own drawable references.
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}

		// WebViews are also destroyed here, and a destroyed WebView cannot be reused.
		if (view instanceof WebView) {
			try {
				((WebView) view).destroyDrawingCache();
				((WebView) view).destroy();
			} catch (Throwable e) { //NOSONAR
			}
		}
	}

}
