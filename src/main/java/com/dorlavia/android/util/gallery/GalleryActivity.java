/*
 * Hosts a full-screen GalleryView for the directory named by the DIRECTORY_NAME intent extra, and
 * releases the view's bitmap and cursor both when finishing and when destroyed.
 */
package com.dorlavia.android.util.gallery;

import android.os.Bundle;

import com.dorlavia.android.util.app.PActivity;

public class GalleryActivity extends PActivity {

	private GalleryView galleryView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String directoryName = getIntent().getExtras().getString("DIRECTORY_NAME");
		galleryView = new GalleryView(this, directoryName);
		setContentView(galleryView);
	}
	
	@Override
	public void finish() {
		super.finish();
		galleryView.release();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A second release finds the cursor already null and the image already cleared, so it only
		// repeats the cleanup calls.
		galleryView.release();
	}
}
