/*
 * Runs a PListActivity whose PListAdapter loads its items in the background behind a latch, to
 * check the loading row and what each outcome of the load leaves in the list. The static source
 * and gate are shared with the adapter's loadItems, so open sets both before building the
 * activity. finishLoad then opens the gate and waits until the loading row's animation is cleared.
 * Tests check the list by reading its child views, and row reads an item's text.
 */
package com.dorlavia.android.util.widget.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static unnamed.TestSupport.idle;
import static unnamed.TestSupport.idleUntil;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PListActivityTest {

	/** What the load gives: a list, null, or an error to throw; it waits for the gate. */
	static Object source;
	/**
	 * Replaced on each open because a CountDownLatch that has counted down stays open; a fresh one
	 * keeps the next load waiting.
	 */
	static CountDownLatch gate;

	public static class Fruits extends PListActivity {
		PListAdapter adapter;
		Throwable error;

		@Override
		protected void onCreate(Bundle icicle) {
			super.onCreate(icicle);
			adapter = new PListAdapter(this) {
				@Override
				protected List loadItems() {
					try {
						// The wait is capped at five seconds and its result is ignored, so a load
						// whose gate is never opened goes ahead after the timeout.
						gate.await(5, TimeUnit.SECONDS);
					} catch (InterruptedException e) {
						throw new IllegalStateException(e);
					}
					// A RuntimeException source is thrown from the load, so the adapter's error
					// path runs; anything else, null included, is cast and returned as the list.
					if (source instanceof RuntimeException) {
						throw (RuntimeException) source;
					}
					return (List) source;
				}

				@Override
				protected void onLoadError(Throwable e, boolean reLoad) {
					// Keeps what the adapter passes, so a test can check that the thrown source
					// comes back as its cause.
					error = e;
				}
			};
			listView.setAdapter(adapter);
		}
	}

	/** Opens the screen; its list shows the loading row, which starts the load. */
	private static Fruits open(Object items) {
		source = items;
		gate = new CountDownLatch(1);
		Fruits fruits = Robolectric.buildActivity(Fruits.class).setup().get();
		idle();
		// Before the load ends the adapter counts exactly one row, the loading indicator, and that
		// row must be animating.
		assertEquals(1, fruits.adapter.getCount());
		assertNotNull(((LoadingIndicatorView) fruits.listView.getChildAt(0)).getAnimation());
		return fruits;
	}

	private static View finishLoad(Fruits fruits) throws Exception {
		View loading = fruits.listView.getChildAt(0);
		gate.countDown();
		// The load counts as finished once its row stops animating; the same view is returned so
		// the caller can check its state afterwards.
		idleUntil(() -> loading.getAnimation() == null);
		return loading;
	}

	private static String row(Fruits fruits, int position) {
		return ((TextView) ((ListItemView) fruits.listView.getChildAt(position)).getChildAt(0)).getText().toString();
	}

	@Test
	public void loadsItemsInTheBackgroundAndDropsTheLoadingRow() throws Exception {
		Fruits fruits = open(Arrays.asList("apple", "pear"));
		// The adapter hands back the very view the list holds for the loading row rather than
		// building a new one.
		assertSame(fruits.listView.getChildAt(0), fruits.adapter.getView(0, null, fruits.listView));
		finishLoad(fruits);
		assertEquals(2, fruits.adapter.getCount());
		assertEquals("apple pear", row(fruits, 0) + " " + row(fruits, 1));
	}

	@Test
	public void noItemsOrAFailedLoadEndLoading() throws Exception {
		Fruits fruits = open(null);
		finishLoad(fruits);
		assertEquals(0, fruits.adapter.getCount());
		// the list was told the loading row is gone, so its next layout finds the counts alike
		fruits.listView.onTouchModeChanged(true);
		assertNull(fruits.error);

		IllegalStateException failure = new IllegalStateException("offline");
		fruits = open(failure);
		// A failed load leaves the loading row invisible and counts no items, and the error the
		// adapter passes on has the thrown exception as its cause.
		assertEquals(View.INVISIBLE, finishLoad(fruits).getVisibility());
		assertEquals(0, fruits.adapter.getCount());
		assertSame(failure, fruits.error.getCause());
	}
}
