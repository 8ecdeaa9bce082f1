/*
 * Stands in for MediaStore under Robolectric with an in-memory SQLite database that holds one
 * table per media kind, images and audio. Each call finds its table from the URI's second path
 * segment. When the last segment is a number, the call is narrowed to that row, so collection URIs
 * and item URIs share the same query, update and delete code.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/** The host's MediaStore for tests: a SQLite table per media kind (content://media/VOLUME/KIND/media[/id]). */
public class MediaStoreProvider extends ContentProvider {

	private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, mime_type TEXT, artist TEXT,"
			+ " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER)";

	private SQLiteDatabase db;

	public static MediaStoreProvider register() {
		// Registers under MediaStore.AUTHORITY, so resolver calls for media URIs come here.
		return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, which is lost together with the provider.
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images " + COLUMNS);
		db.execSQL("CREATE TABLE audio " + COLUMNS);
		return true;
	}

	private static String table(Uri uri) {
		return uri.getPathSegments().get(1);
	}

	/** Adds the row id of an item uri to the selection. */
	private static String where(Uri uri, String selection) {
		String last = uri.getLastPathSegment();
		// A collection URI ends in "media", so the selection is used as it is.
		if (!last.matches("\\d+")) {
			return selection;
		}
		// For .../audio/media/5 with selection "title=?" this gives "_id=5 AND (title=?)"; the
		// parentheses keep an OR inside the selection from escaping the row id check.
		return "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query(table(uri), projection, where(uri, selection), args, null, null, order);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The new row id is appended to the collection URI, so a first insert into .../audio/media
		// returns .../audio/media/1.
		return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return db.update(table(uri), values, where(uri, selection), args);
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return db.delete(table(uri), where(uri, selection), args);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
