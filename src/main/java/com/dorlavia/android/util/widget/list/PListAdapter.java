/*
 * An ArrayAdapter that fetches its items lazily through the subclass's loadItems. When the list
 * asks for the row reserved for the loading indicator, the adapter returns an animated
 * LoadingIndicatorView and starts a LoadTask. The task's onPostExecute adds the results, retires
 * the indicator and notifies observers; a thrown error goes to onLoadError instead. The hasMore
 * flag, loadingView and loadingPosition are shared by getCount, getPositionView and the task. A
 * non-null loadingView is what stops a second load from starting while one is running.
 */
package com.dorlavia.android.util.widget.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.dorlavia.android.util.widget.AndroidWorker;
import com.dorlavia.android.util.widget.AnimationUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Logger;

public abstract class PListAdapter extends ArrayAdapter {

	protected static final Logger logger = Logger.getLogger(PListAdapter.class.getName());

	/**
	 * NONE and PAGINATION put the indicator at row 0 and replace the items on load; ENDLESS puts
	 * it after the last item and appends each result.
	 */
	public enum Mode {

		NONE,
		PAGINATION,
		ENDLESS;

	}

	/**
	 * Incremented after each ENDLESS load; reset sets it to 0, and resetPaging derives it as
	 * getCount divided by pageSize.
	 */
	private int pageIndex;

	private int pageSize;

	private View loadingView;

	/**
	 * The row the indicator occupies while a load runs, or -1 when none is running.
	 */
	private int loadingPosition;

	private Mode mode;


	public PListAdapter(Context context) {
		this(context, new ArrayList());
	}

	private PListAdapter(Context context, List items) {
		// Resource id 0 is enough because getView is overridden and never calls the superclass to
		// inflate a row.
		super(context, 0);
		loadingView = null;
		mode = Mode.NONE;
		loadingPosition = -1;
		if (items != null) {
			addItems(items);
		}
		// hasMore is an instance initializer, so it is set before this body runs. With the default
		// empty list, getCount is 1 (the indicator row), and 1 / 50 gives page 0.
		resetPaging();
	}

	public final void addItems(List items) {
		for (Object item : items) {
			super.add(item);
		}
	}

	protected abstract List loadItems();

	/**
	 * Clearing loadingView is what lets the next request for the indicator row start a fresh load.
	 */
	public void reset() {
		pageIndex = 0;
		loadingView = null;
		hasMore.set(true);
		clear();
	}

	/**
	 * The real item count without the indicator row that getCount adds.
	 */
	public final int getItemCount() {
		return super.getCount();
	}

	@Override
	public int getCount() {
		// Every mode adds one row while hasMore is true; with 3 items and more to load, the list
		// shows 4 rows.
		if (hasMore.get()) {
			switch (mode) {
			case NONE:
			case ENDLESS:
			case PAGINATION:
				// one extra row for the loading indicator
				return getItemCount() + 1;
			}
		}
		return getItemCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getPositionView(position, convertView);
	}

	/**
	 * Only the first request for the indicator row creates the view and starts a LoadTask; while
	 * loadingView is non-null, later requests get the same view back.
	 */
	private View getPositionView(int position, View convertView) {
		switch (mode) {
		case NONE:
			if (position == 0) {
				if (hasMore.get()) {
					if (loadingView == null) {
						loadingView = createLoadingView();
						loadingPosition = 0;
						new LoadTask().execute();
					}
					return loadingView;
				}
			}
			break;
		case ENDLESS:
			// With 5 items, position 5 is the extra row getCount added.
			if (position == getItemCount()) {
				if (hasMore.get()) {
					if (loadingView == null) {
						loadingView = createLoadingView();
						loadingPosition = position;
						new LoadTask().execute();
					}
					return loadingView;
				}
			}
			break;
		case PAGINATION:
			if (position == 0) {
				if (hasMore.get()) {
					if (loadingView == null) {
						loadingView = createLoadingView();
						loadingPosition = 0;
						new LoadTask().execute();
					}
					return loadingView;
				}
			}
			break;
		}
		// All other rows, and the indicator row once hasMore is false, are built by bindViewAt.
		return bindViewAt(position, convertView);
	}

	private View getItemView(Object item) {
		return createItemView(item);
	}

	/**
	 * The animation started here is cleared when the load finishes or fails.
	 */
	private View createLoadingView() {
		LoadingIndicatorView loadingIndicatorView = new LoadingIndicatorView(getContext());
		loadingIndicatorView.startAnimation(AnimationUtil.createLoadingAnimation());
		return loadingIndicatorView;
	}

	protected static void onLoadComplete() {
	}

	protected abstract void onLoadError(Throwable e, boolean reLoad);

	/**
	 * reLoad is always false here and is only passed on to onLoadError.
	 */
	private final class LoadTask extends AndroidWorker {

		private final boolean reLoad;

		public LoadTask() {
			reLoad = false;
		}

		private List loadInBackground() {
			return loadItems();
		}

		@Override
		protected final void onPostExecute() {
			try {
				List items = (List)getResult();
				if (items != null) {
					// Notifications are paused during clear and addItems, so observers get the
					// single notifyDataSetChanged at the end instead of one per added item.
					setNotifyOnChange(false);
					switch (mode) {
					case PAGINATION:
					case NONE:
						hasMore.set(false);
						break;
					case ENDLESS:
						pageIndex += 1;
						// pageSize is 50, so a result of 50 items keeps loading on and 49 ends it.
						hasMore.set(items != null && items.size() >= pageSize);
						break;
					}
					switch (mode) {
					case NONE:
					case PAGINATION:
						clear();
						break;
					}
					addItems(items);
					switch (mode) {
					case NONE:
					case PAGINATION:
					case ENDLESS:
						if (loadingView != null) {
							loadingView.clearAnimation();
							// If the old indicator position now holds an item, a new item view is
							// created and refreshed, and loadingView is not touched. If the
							// position lies past the items, loadingView itself is made invisible
							// as the placeholder.
							bindViewAt(loadingPosition, loadingView).refreshDrawableState();
							loadingView = null;
						}
						loadingPosition = -1;
						break;
					}
					onLoadComplete();
					setNotifyOnChange(true);
					// getCount drops the indicator row once hasMore is false, so this notification
					// removes that row from the list.
					notifyDataSetChanged();
				} else {
					// A null result ends loading in every mode without touching the items; observers
					// are told that the indicator row is gone.
					switch (mode) {
					case NONE:
					case PAGINATION:
					case ENDLESS:
						hasMore.set(false);
						if (loadingView != null) {
							loadingView.clearAnimation();
							bindViewAt(loadingPosition, loadingView).refreshDrawableState();
							loadingView = null;
						}
						loadingPosition = -1;
						break;
					}
					onLoadComplete();
					notifyDataSetChanged();
				}
			} catch (Throwable t) {
				// Notifications are turned back on because the error may have been thrown after
				// setNotifyOnChange(false).
				setNotifyOnChange(true);
				hasMore.set(false);
				if (loadingView != null) {
					loadingView.clearAnimation();
					loadingView.setVisibility(View.INVISIBLE);
				}
				// hasMore is false now, so no further load starts from getView until reset is
				// called.
				notifyDataSetInvalidated();
				onLoadError(t, reLoad);
			}
		}

		@Override
		protected final Object doInBackground() {
			return loadInBackground();
		}

	}

	/**
	 * bindViewAt passes a null item for out-of-range positions; that yields a new PlaceholderView,
	 * or the recycled view hidden. A non-null item always gets a new view from createItemView, so
	 * convertView is not reused for it.
	 */
	private final View bindItemView(Object item, View convertView) {
		View convertedView;
		if (item == null) {
			if (convertView == null) {
				convertedView = new PlaceholderView(getContext());
			} else {
				convertedView = convertView;
				convertedView.setVisibility(View.INVISIBLE);
			}
		} else {
			convertedView = getItemView(item);
		}
		return convertedView;
	}

	protected final View bindViewAt(int position, View convertView) {
		int itemCount = getItemCount();
		// The bounds check keeps getItem off the indicator row: with 3 items, position 3 or -1
		// maps to null.
		return bindItemView(position >= 0 && position < itemCount ? getItem(position) : null, convertView);
	}

	/**
	 * Override this to supply a custom row; the default shows the item's toString in a
	 * ListItemView.
	 */
	protected View createItemView(Object item) {
		ListItemView listItemView = new ListItemView(getContext());
		listItemView.setItem(item);
		return listItemView;
	}

	/**
	 * Read by getCount and getPositionView and written by reset, resetPaging and LoadTask.
	 */
	private AtomicBoolean hasMore = new AtomicBoolean(true);

	private void resetPaging() {
		pageSize = 50;
		loadingPosition = -1;
		hasMore.set(true);
		pageIndex = getCount() / pageSize;
	}

}
