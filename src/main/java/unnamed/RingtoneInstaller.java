/*
 * Copies a raw audio resource to external storage and registers it in the media store as a
 * ringtone, returning its content URI or null. installRingtone copies the file when needed.
 * insertMediaRecord then updates an existing media row matched by file path, or inserts a new one.
 * copyRawToFile does the byte copy.
 */
package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class RingtoneInstaller {
	private static final String TAG = LogUtils.getUtilTag(RingtoneInstaller.class);

	/**
	 * Copies a raw resource to external storage and registers it as a ringtone.
	 *
	 * @param title
	 *            title stored in the media library
	 * @param appFolder
	 *            folder relative to Environment.getExternalStorageDirectory()
	 * @param fileName
	 *            file name on storage, must have an extension
	 */
	public static Uri installRingtone(final Context context, final int resourceId, final String title, final String appFolder,
			final String fileName, final String appName, final boolean overwrite) {
		// If the folder cannot be created, the copy below fails and null is returned.
		final File musicDir = new File(Environment.getExternalStorageDirectory(), appFolder);
		if (!musicDir.exists()) {
			musicDir.mkdirs();
		}
		final File soundFile = new File(musicDir, fileName);

		// An existing file is kept unless overwrite is set, but its media record is refreshed
		// either way. A failed copy registers nothing and returns null.
		if (!soundFile.exists() || overwrite) {
			if (!copyRawToFile(context, resourceId, soundFile)) {
				return null;
			}
		}

		return insertMediaRecord(context, soundFile.getAbsolutePath(), title, fileName, appName, overwrite);
	}

	private static Uri insertMediaRecord(final Context context, final String filePath, final String title, final String fileName,
			final String appName, final boolean overwrite) {

		ContentValues cv = new ContentValues();

		cv.put(MediaStore.MediaColumns.DATA, filePath);
		cv.put(MediaStore.MediaColumns.TITLE, title);
		// The MIME type comes from the extension, so "bell.ogg" gives "audio/ogg". For a name with
		// no dot, lastIndexOf returns -1, so the whole name is used.
		cv.put(MediaStore.MediaColumns.MIME_TYPE, "audio/" + fileName.substring(fileName.lastIndexOf(".") + 1));
		cv.put(MediaStore.Audio.Media.ARTIST, appName);

		// Flags the entry as a ringtone only, not as a notification, alarm or music track.
		cv.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		cv.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		cv.put(MediaStore.Audio.Media.IS_ALARM, false);
		cv.put(MediaStore.Audio.Media.IS_MUSIC, false);

		Uri newUri;
		try {
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(filePath);
			// delete old
			if (overwrite) {
				// With overwrite set, rows for this path are deleted first, so the update below
				// matches none and a fresh row is inserted.
				int delete = context.getContentResolver().delete(uri, " _data=?", new String[] { filePath });
				Log.d(TAG, "delete :" + delete);
			}
			Log.d(TAG, "update :" + uri);
			int update = context.getContentResolver().update(uri, cv, " _data=?", new String[] { filePath });
			// Zero updated rows means no record exists yet for this path.
			if (update == 0) {
				// Insert
				newUri = context.getContentResolver().insert(uri, cv);
				Log.d(TAG, "inserted :" + uri + "->" + newUri);
			} else {
				// Retrieve
				Cursor cursor = null;
				try {
					// The updated row's id is looked up by path, and the first match in path order
					// becomes an external-content URI.
					cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns.DATA,
							MediaStore.Audio.Media._ID }, MediaStore.MediaColumns.DATA + " like ?", new String[] { filePath },
							MediaStore.MediaColumns.DATA + " ASC");

					if (cursor.getCount() != 0) {
						cursor.moveToNext();
						newUri = ContentUris
								.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getInt(cursor
												.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
												));

					} else {
						newUri = null;
					}

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}

		} catch (UnsupportedOperationException e) {
			// An unsupported content-resolver operation is printed and reported as a null result.
			e.printStackTrace();
			newUri = null;
		}

		return newUri;
	}

	private static boolean copyRawToFile(final Context context, final int resourceId, final File destination) {
		boolean result = false;
		Log.d(TAG, "copy sound on sd");

		byte[] buffer = null;
		InputStream fIn = null;
		FileOutputStream fOut = null;
		try {
			fIn = context.getResources().openRawResource(resourceId);
			// The buffer is sized from available() and filled by a single read, so the whole
			// resource is expected to arrive in one call.
			int size = fIn.available();
			buffer = new byte[size];
			fIn.read(buffer);
		} catch (IOException e) {
			Log.w(TAG, e);
			// A read failure returns false before any output file is created.
			return result;
		} finally {
			try {
				if (fIn != null) {
					fIn.close();
				}
			} catch (IOException e) {
				Log.w(TAG, e);
			}
		}

		if(buffer != null){
			try {
				fOut = new FileOutputStream(destination);
				fOut.write(buffer);
				fOut.flush();
				fOut.close();
				// Set to true only after the whole buffer has been written and the stream closed
				// without error.
				result = true;
			} catch (IOException e) {
				LogUtils.logError(TAG, e);
			} finally {
				try {
					if (fOut != null) {
						fOut.close();
					}
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			}
		}
		return result;
	}
}
