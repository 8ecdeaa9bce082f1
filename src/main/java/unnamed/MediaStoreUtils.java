/*
 * Turns the _ID of the cursor's current row into an external image content URI, either to return
 * it or to delete that image through the content resolver. The cursor must sit on a row, and
 * getColumnIndexOrThrow throws IllegalArgumentException when _ID is absent.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class MediaStoreUtils
{
  public static Uri imageUriAt(Cursor cursor)
  {
    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
    return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
  }

  public static void deleteImageAt(Context context, Cursor cursor)
  {
    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
    Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    ContentResolver resolver = context.getContentResolver();
    resolver.delete(deleteUri, null, null);
  }
}
