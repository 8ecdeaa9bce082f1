/*
 * Binds a button to a ringtone choice: it shows the current tone's title, opens the system
 * ringtone picker on click, and takes the picked tone back through onRingtonePicked. The owning
 * activity must route its onActivityResult for request code 999 to onRingtonePicked. selectedUri
 * is the state shared between the click handler and that method.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.Style;

public class RingtoneButton {
	private static final String TAG = RingtoneButton.class.getSimpleName();
	private Context context;
	private Button button;
	private Drawable icon;

	Uri selectedUri = null;

	public RingtoneButton(Context context, String preferenceRingtoneUri, Button button) {
		super();
		this.context = context;
		this.button = button;
		button.setGravity(Gravity.CENTER);
		icon = context.getResources().getDrawable(android.R.drawable.ic_lock_silent_mode_off).mutate();
		button.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		// Without a saved preference, the device's current default ringtone is used; if that is
		// null, the button text is left unchanged.
		if (preferenceRingtoneUri == null) {
			selectedUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
		} else {
			selectedUri = Uri.parse(preferenceRingtoneUri);
		}
		if (selectedUri != null) {
			showRingtoneTitle(selectedUri);
		}

		button.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, PrefixedKeys.getString("select.tone"));
				// The context passed to the constructor must be an Activity, because the launch
				// below casts it to one.
				intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, selectedUri);
				((Activity) context).startActivityForResult(intent, 999);
			}
		});
	}

	private void showRingtoneTitle(Uri uri) {
		if (uri != null) {
			Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
			if (ringtone != null) {
				button.setText(ringtone.getTitle(context));
			} else {
				button.setText("");
			}
		} else {
			button.setText("");
		}
	}

	/**
	 * Returns null if the picker was cancelled, Uri.EMPTY if the user picked silence (no URI), and
	 * otherwise the picked URI. data must be non-null when resultCode is RESULT_OK.
	 */
	public final Uri onRingtonePicked(int resultCode, Intent data) {
		Uri result = null;
		if (resultCode == Activity.RESULT_OK) {

			selectedUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			showRingtoneTitle(selectedUri);
			if (selectedUri != null) {
				result = selectedUri;
			} else {
				result = Uri.EMPTY;
			}
		}

		return result;
	}

	/**
	 * Tints the icon by multiplying it with one of two style colors, then enables or disables the
	 * button.
	 */
	public final void setIconEnabled(boolean enable) {
		if (enable) {
			icon.setColorFilter(Style.parseColor("style.button.text.color"), PorterDuff.Mode.MULTIPLY);
		} else {
			icon.setColorFilter(Style.parseColor("style.button.pressed.text.color"), PorterDuff.Mode.MULTIPLY);
		}
		button.setEnabled(enable);
	}

}
