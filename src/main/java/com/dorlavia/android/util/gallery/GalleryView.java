/*
 * Shows one image at a time from the MediaStore images whose path lies under a directory of
 * external storage, ordered by path. A Cursor over that query is the shared state: navigation
 * moves it, showCurrent reads the path at its position and decodes a bitmap scaled to the view
 * size, and the rewind and forward buttons follow its position. reloadCursor runs the query on an
 * AndroidWorker and applies the result in onPostExecute. A reload follows every size change and
 * every deletion. release closes the cursor and recycles the bitmap, and a flag makes a query that
 * finishes later close its own cursor.
 */
package com.dorlavia.android.util.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlavia.android.util.widget.AndroidWorker;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import unnamed.AppLinks;
import unnamed.MediaStoreUtils;

/**
 * Shows one image at a time from the MediaStore images under the given directory of external
 * storage, sorted by path.
 */
public class GalleryView extends FrameLayout {

    private final ImageView imageView;
    private final GalleryControls controls;
    private final StatusView statusView;

    /**
     * This is null until the first query completes and again after release. Its position marks the
     * image on screen.
     */
    private Cursor cursor;
    private final String directoryName;
    
    /**
     * showCurrent sets this path, and deleteCurrent uses it to remove the file from disk.
     */
    private String currentPath;

    private boolean released;
    
    public GalleryView(Activity activity, String directoryName) {
        super(activity);
        imageView = new ImageView(activity);
        // The anonymous subclass routes the four button callbacks to this view's navigation, share
        // and delete methods.
        controls = new GalleryControls(activity) {

            @Override
            public final void onRewind() {
                showPrevious();
            }

            @Override
            public final void onForward() {
                showNext();
            }

            @Override
            public final void onShare() {
                shareCurrent();
            }

            @Override
            public final void onDelete() {
                deleteCurrent();
            }
        };
        statusView = new StatusView(activity);
        this.directoryName = directoryName;
        addView(imageView);
        addView(controls);
        // FrameLayout draws later children on top, so the status overlay lies above the controls
        // and the controls lie above the image.
        addView(statusView);
    }
    
    /**
     * A first decode with inJustDecodeBounds reads only the image dimensions into options. The
     * second decode then loads pixels at the chosen power-of-two subsampling.
     */
    private static Bitmap decodeScaledBitmap(String filePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        
        // The axis whose image dimension differs more from the view dimension drives the scaling.
        Boolean scaleByHeight = Math.abs(options.outHeight - height) >= Math.abs(options.outWidth - width);
        // Only images with width * height * 2 of at least 4096 are subsampled, so an image under
        // 2048 pixels decodes at full size.
        if (options.outHeight * options.outWidth * 2 >= 4096) {
            // Sample down by the largest power of 2 not above the size ratio
            double sampleSize = scaleByHeight
            ? options.outHeight / height
                    : options.outWidth / width;
            // Both operands of the ratio are ints, so the division truncates. For example, a
            // 3000x2000 image in a 480x800 view compares 1200 with 2520 and picks width: 3000 /
            // 480 = 6, floor(log2 6) = 2, and the sample size is 4, giving about 750x500. A ratio
            // below 1 yields 0 here, which BitmapFactory treats as no subsampling.
            options.inSampleSize = (int)Math.pow(2.0d, Math.floor(Math.log(sampleSize)/Math.log(2.0d)));
        }

        // Do the actual decoding
        options.inJustDecodeBounds = false;
        options.inTempStorage = new byte[512];
        return BitmapFactory.decodeFile(filePath, options);
    }
    
    /**
     * The cast expects a BitmapDrawable, which is what setImageBitmap installs. Clearing the
     * drawable after recycling keeps the view from drawing a recycled bitmap.
     */
    private void recycleImage() {
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        if(drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            if(bitmap != null) {
                bitmap.recycle();
            }
        }
    	imageView.setImageDrawable(null);
    }
    
    /**
     * Saves the current position, or -1 when there is no cursor yet, and closes the old cursor
     * before the query starts. The processing indicator stays visible until onPostExecute.
     */
    private void reloadCursor() {
    	statusView.setProcessing(true);
        final int startPosition;
        if(cursor != null) {
            startPosition = cursor.getPosition();
            cursor.close();
        } else {
            startPosition = -1;
        }
        new AndroidWorker() {

            @Override
            protected final Object doInBackground() {
                return queryImages(startPosition);
            }
        
            @Override
            protected final void onPostExecute() {
                try {
                	recycleImage();
                    cursor = (Cursor)getResult();
                    // Released while the query ran: the new cursor is closed at once.
                    if(released) {
                        release();
                        return;
                    }
                    statusView.setProcessing(false);
                    // An empty result hides the controls and shows the no-image message in place
                    // of an image.
                    if(cursor.getCount() > 0) {
                        controls.setVisibility(View.VISIBLE);
                        showCurrent();
                    } else {
                    	controls.setVisibility(View.INVISIBLE);
                    	statusView.showNoImageFound();
                    }
                } catch (InterruptedException ex) {
                    Logger.getLogger(GalleryView.class.getName()).log(Level.SEVERE, null, ex);
                } catch (ExecutionException ex) {
                    Logger.getLogger(GalleryView.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }.execute(new Object[0]);
    }
    
    /**
     * The LIKE pattern "<external storage>/<directoryName>/%" also matches files in
     * subdirectories, because % matches slashes. A negative startPosition, as on the first load,
     * opens at the last row, the greatest path. Any other value is clamped to count - 1, so after
     * a deletion shrinks 5 rows to 4, position 4 becomes 3. An empty result leaves the cursor
     * before the first row.
     */
    protected final Cursor queryImages(int startPosition) {
        ContentResolver contentResolver = getContext().getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
        File directoryExternal = new File(Environment.getExternalStorageDirectory(), directoryName);
        String where = MediaStore.Images.Media.DATA + " like ?";
        String[] whereArgs = { directoryExternal.getPath() + "/%" };
        String orderBy = MediaStore.Images.Media.DATA + " ASC";

        Cursor cursor = contentResolver.query(uri, projection, where, whereArgs, orderBy);
        int count = cursor.getCount();
        if(count > 0) {
            if(startPosition < 0) {
                cursor.moveToLast();
            } else {
                if(startPosition >= count) {
                    startPosition = count-1;
                } else if(startPosition < 0) {
                    startPosition = 0;
                }
                cursor.moveToPosition(startPosition);
            }
        }
        return cursor;
    }
    
    /**
     * At the first row this returns false and leaves the display unchanged.
     */
    public final boolean showPrevious() {
        if(cursor.getPosition() > 0) {
            cursor.moveToPrevious();
            showCurrent();
            return true;
        }
        return false;
    }
    
    /**
     * At the last row this returns false and leaves the display unchanged.
     */
    public final boolean showNext() {
        if(cursor.getPosition() < cursor.getCount()-1) {
            cursor.moveToNext();
            showCurrent();
            return true;
        }
        return false;
    }
    
    public final void shareCurrent() {
        Uri uri = MediaStoreUtils.imageUriAt(cursor);
        AppLinks.shareImage(getContext(), uri);
    }
    
    /**
     * Removes the MediaStore row and the file, then steps back one row, staying at 0, so the
     * reload reopens near the deleted image. For example, deleting position 3 reopens at 2, and
     * deleting position 0 reopens at 0, which then shows the image that followed.
     */
    public final void deleteCurrent() {
        // Delete entry from MediaStore
        MediaStoreUtils.deleteImageAt(getContext(), cursor);
        // Delete from FileSystem
    	new File(currentPath).delete();
    	// In order to update cursor
    	cursor.moveToPosition(Math.max(cursor.getPosition() - 1, 0));
    	reloadCursor();
    }
    
    /**
     * Decodes at the view's current width and height. Rewind shows only past the first row, and
     * forward only before the last, so with a single image both stay hidden.
     */
    public final void showCurrent() {
    	recycleImage();
    	currentPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        imageView.setImageBitmap(decodeScaledBitmap(currentPath, getWidth(), getHeight()));
        
        final int position = cursor.getPosition();
        controls.setRewindVisible(position > 0);
        controls.setForwardVisible(position < cursor.getCount()-1);
    }
    
    /**
     * Called from the activity's finish() and onDestroy(). Nulling the cursor keeps a closed cursor
     * from being reused; a reload still running closes its new cursor when it ends.
     */
    final void release() {
    	released = true;
    	recycleImage();
        if(cursor != null) {
            cursor.close();
            cursor = null;
        }
        System.gc();
    }

    /**
     * Each size change requeries and redecodes for the new dimensions. The first layout starts the
     * initial load, which opens at the last image because there is no cursor yet.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reloadCursor();
    }
    
}
