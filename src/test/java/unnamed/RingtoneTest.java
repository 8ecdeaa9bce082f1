/*
 * Runs RingtoneButton and RingtoneInstaller against MediaStoreProvider under Robolectric. JUnit
 * makes a new instance per test, so each test gets its own empty tables and activity. addTone
 * inserts a row and registers the URI with ShadowMediaPlayer. install checks the copied file, the
 * row's columns and that only one audio row exists.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Button;

import com.dorlavia.androidfinder.free.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class RingtoneTest {

	/**
	 * Built per test instance, so no rows carry over between tests.
	 */
	private final MediaStoreProvider mediaStore = MediaStoreProvider.register();
	private final Activity activity = Robolectric.setupActivity(Activity.class);

	/** A sound in MediaStore that the host's player can open. */
	private Uri addTone(String title) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.TITLE, title);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		Uri uri = mediaStore.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		// ShadowMediaPlayer needs media info for each data source it is to open; this one lasts
		// 1000 ms with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
		return uri;
	}

	@Test
	public void buttonShowsTheTitleAndReturnsThePickedUri() {
		Uri whistle = addTone("Whistle");
		Uri bell = addTone("Bell");
		Button button = new Button(activity);
		// The button is given the stored URI as text and shows that sound's title.
		RingtoneButton ringtoneButton = new RingtoneButton(activity, whistle.toString(), button);
		assertEquals("Whistle", button.getText().toString());

		button.performClick();
		// A click starts the picker for a result, with the current sound passed as the existing
		// URI.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(whistle, picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));

		// OK with a picked URI returns that URI and shows the new sound's title.
		assertEquals(bell, ringtoneButton.onRingtonePicked(Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell)));
		assertEquals("Bell", button.getText().toString());
		// cancelled: nothing changes; OK without a URI (silence): empty
		assertNull(ringtoneButton.onRingtonePicked(Activity.RESULT_CANCELED, null));
		assertEquals("Bell", button.getText().toString());
		// Null and Uri.EMPTY let the caller tell "keep the old value" apart from "store silence".
		assertEquals(Uri.EMPTY, ringtoneButton.onRingtonePicked(Activity.RESULT_OK, new Intent()));
		assertEquals("", button.getText().toString());
	}

	/** Installs the sound, checks the file and its only row; returns the row id. */
	private long install(boolean overwrite, byte[] expected) throws Exception {
		// The raw resource is copied to the file wakup.wav in the Finder folder of external
		// storage and given a MediaStore row titled "Wake up".
		Uri uri = RingtoneInstaller.installRingtone(activity, R.raw.wakup, "Wake up", "Finder", "wakup.wav", "Finder", overwrite);
		File file = new File(Environment.getExternalStorageDirectory(), "Finder/wakup.wav");
		assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
		Cursor rows = mediaStore.query(uri, new String[] { "_data", "title", "mime_type", "is_ringtone" }, null, null, null);
		rows.moveToFirst();
		// The four columns are joined into one string, so one assertion shows every value that
		// differs.
		assertEquals(file.getAbsolutePath() + " Wake up audio/wav 1", rows.getString(0) + " " + rows.getString(1) + " " + rows.getString(2) + " " + rows.getInt(3));
		rows.close();
		rows = mediaStore.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		// Exactly one audio row must exist, so installing again never adds a duplicate.
		assertEquals(1, rows.getCount());
		rows.close();
		return ContentUris.parseId(uri);
	}

	@Test
	public void installerCopiesTheSoundAndInsertsOrUpdatesItsRow() throws Exception {
		// The raw resource's bytes, which the first install must copy exactly.
		byte[] sound = activity.getResources().openRawResource(R.raw.wakup).readAllBytes();
		long id = install(false, sound);
		// again: the file on storage is kept and its row updated in place
		Files.write(new File(Environment.getExternalStorageDirectory(), "Finder/wakup.wav").toPath(), new byte[] { 1 });
		// The single byte written before must survive, and the row id must stay the same.
		assertEquals(id, install(false, new byte[] { 1 }));
		// overwrite: the file is copied again and its row replaced
		assertNotEquals(id, install(true, sound));
	}
}
