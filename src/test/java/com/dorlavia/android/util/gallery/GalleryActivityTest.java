/*
 * Drives GalleryActivity over images registered in a MediaStore test provider. It checks paging
 * with the previous and next controls, sharing through a chooser, deletion of both the file and
 * its MediaStore row, and the empty-folder message. Images are told apart only by their width.
 * Loading runs in the background, so every reload is awaited by polling before any assertion. The
 * expected order a, b, c is by name and not by insertion order, and only images in the requested
 * folder are shown, so Other/z.png never appears.
 */
package com.dorlavia.android.util.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.TestSupport.idleUntil;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/**
	 * Both are set by open and then read by press and shown.
	 */
	private Activity activity;
	private ImageView image;

	/** A PNG as wide as given, in MediaStore. */
	private static File addImage(String path, int width) throws Exception {
		// Images are 4 pixels tall, and only the width distinguishes them.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(width, 4, BufferedImage.TYPE_INT_RGB), "png", file);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		// The row stores the file path in DATA, which is what lets the gallery query match images
		// by folder.
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	private ViewGroup open(String folder) {
		// The DIRECTORY_NAME extra picks which folder the gallery lists.
		activity = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("DIRECTORY_NAME", folder)).setup().get();
		// The gallery root is the first child of the content view, and the image view is the
		// root's first child.
		ViewGroup gallery = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		image = (ImageView) gallery.getChildAt(0);
		return gallery;
	}

	/** Waits for the background query to replace the image shown before. */
	private void awaitReload(Drawable before) throws Exception {
		// Comparing with the earlier drawable tells a finished reload apart from the image that
		// was already showing.
		idleUntil(() -> image.getDrawable() != null && image.getDrawable() != before);
	}

	/** Presses a control (1 previous, 2 share, 3 delete, 4 next); returns the width of the image shown. */
	private int press(int control, boolean previous, boolean next) {
		// Only ACTION_DOWN is sent, so a control has to act on touch down and not on a full click.
		activity.findViewById(control).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		return shown(previous, next);
	}

	private int shown(boolean previous, boolean next) {
		// Controls 1 and 4 are the previous and next arrows, and their visibility marks the ends
		// of the list.
		assertEquals(previous, activity.findViewById(1).getVisibility() == View.VISIBLE);
		assertEquals(next, activity.findViewById(4).getVisibility() == View.VISIBLE);
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Before
	public void registerMediaStore() {
		MediaStoreProvider.register();
	}

	@Test
	public void browsesSharesAndDeletesTheFolderImages() throws Exception {
		addImage("Pics/a.png", 10);
		File newest = addImage("Pics/c.png", 30);
		addImage("Pics/b.png", 20);
		addImage("Other/z.png", 40);
		open("Pics");
		awaitReload(null);
		assertEquals(30, shown(true, false));
		assertEquals(20, press(1, true, true));
		assertEquals(10, press(1, false, true));
		// Pressing previous on the first image leaves it in place, and previous stays hidden.
		assertEquals(10, press(1, false, true));
		assertEquals(20, press(4, true, true));
		assertEquals(30, press(4, true, false));

		press(2, true, false);
		// The started activity carries the send intent in EXTRA_INTENT, as a chooser intent does.
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);

		Drawable deleted = image.getDrawable();
		press(3, true, false);
		assertFalse(newest.exists());
		// A query on the shared Uri finds no row, so deleting also removed the MediaStore entry.
		Cursor row = activity.getContentResolver().query(shared, null, null, null, null);
		assertEquals(0, row.getCount());
		row.close();
		awaitReload(deleted);
		// After the delete, b is the last image, so next is hidden again.
		assertEquals(20, shown(true, false));
	}

	@Test
	public void anEmptyFolderShowsNoImageAndNoControls() throws Exception {
		addImage("Other/z.png", 40);
		ViewGroup gallery = open("Empty");
		// The second child becomes invisible once the query has finished with no results.
		idleUntil(() -> gallery.getChildAt(1).getVisibility() == View.INVISIBLE);
		// The message view sits inside the third child of the gallery.
		TextView message = unnamed.TestSupport.find(gallery.getChildAt(2), TextView.class);
		assertEquals("No image found", message.getText().toString());
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(null, image.getDrawable());
	}
}
