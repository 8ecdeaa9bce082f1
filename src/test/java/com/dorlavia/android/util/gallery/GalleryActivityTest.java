package com.dorlavia.android.util.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	private Activity activity;
	private ImageView imageView;

	/** Writes a PNG as wide as its number and registers it in MediaStore. */
	private static File addImage(String folder, String name, int width) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, name);
		ImageIO.write(new BufferedImage(width, 4, BufferedImage.TYPE_INT_RGB), "png", file);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		Robolectric.setupActivity(Activity.class).getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/** Lets the background query finish and its result reach the screen. */
	private static void idleUntil(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void awaitReload(Drawable before) throws Exception {
		idleUntil(() -> imageView.getDrawable() != null && imageView.getDrawable() != before);
	}

	private ViewGroup open(String folder) {
		Intent intent = new Intent().putExtra("DIRECTORY_NAME", folder);
		activity = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
		ViewGroup gallery = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		imageView = (ImageView) gallery.getChildAt(0);
		return gallery;
	}

	private int shownWidth() {
		return ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth();
	}

	private void press(int button) {
		activity.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	private void assertArrows(boolean rewind, boolean forward) {
		assertEquals(rewind, activity.findViewById(1).getVisibility() == View.VISIBLE);
		assertEquals(forward, activity.findViewById(4).getVisibility() == View.VISIBLE);
	}

	@Test
	public void browsesSharesAndDeletesTheFolderImages() throws Exception {
		MediaStoreProvider.register();
		addImage("Pics", "a.png", 10);
		File newest = addImage("Pics", "c.png", 30);
		addImage("Pics", "b.png", 20);
		addImage("Other", "z.png", 40);

		open("Pics");
		awaitReload(null);
		assertEquals(30, shownWidth());
		assertArrows(true, false);
		press(1);
		assertEquals(20, shownWidth());
		assertArrows(true, true);
		press(1);
		assertEquals(10, shownWidth());
		assertArrows(false, true);
		press(1);
		assertEquals(10, shownWidth());
		press(4);
		press(4);
		assertEquals(30, shownWidth());

		press(2);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);

		Drawable deleted = imageView.getDrawable();
		press(3);
		assertFalse(newest.exists());
		Cursor row = activity.getContentResolver().query(shared, null, null, null, null);
		assertEquals(0, row.getCount());
		row.close();
		awaitReload(deleted);
		assertEquals(20, shownWidth());
		assertArrows(true, false);
	}

	@Test
	public void anEmptyFolderShowsNoImageAndNoControls() throws Exception {
		MediaStoreProvider.register();
		addImage("Other", "z.png", 40);
		ViewGroup gallery = open("Empty");
		View controls = gallery.getChildAt(1);
		idleUntil(() -> controls.getVisibility() == View.INVISIBLE);
		TextView message = (TextView) ((ViewGroup) ((ViewGroup) gallery.getChildAt(2)).getChildAt(0)).getChildAt(1);
		assertEquals("No image found", message.getText().toString());
		assertEquals(View.VISIBLE, message.getVisibility());
		assertEquals(null, imageView.getDrawable());
	}
}
