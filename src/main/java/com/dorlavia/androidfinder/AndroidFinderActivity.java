package com.dorlavia.androidfinder;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.dorlavia.android.util.PrefixedKeys;
import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.app.MenuItems;
import com.dorlavia.android.util.app.PActivity;
import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.infosapps.InfosAppsManager;
import com.dorlavia.androidfinder.free.R;

import unnamed.HelpPrefs;

/**
 * Main screen: title, service switch, preferences and, until it is closed, the help video.
 */
public abstract class AndroidFinderActivity extends PActivity {

	protected Context context;

	protected InfosAppsManager infosAppsManager;

	protected LinearLayout layout;

	private SharedPreferences preferences;

	/**
	 * Opens the main screen again as a fresh task.
	 */
	protected abstract void openMainScreen();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		infosAppsManager = new InfosAppsManager();
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		startTracker();
	}

	/**
	 * Lays out the screen in a vertical, centred layout; the subclass adds to it afterwards.
	 */
	protected void initLayout() {
		layout = Style.createLinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		ImageView title = new ImageView(this);
		title.setImageResource(R.drawable.title);
		layout.addView(title);

		CheckBox serviceSwitch = new CheckBox(this);
		Style.styleCheckBox(serviceSwitch, "style.text.size", "style.text.color", "style.preference.summary.color");
		serviceSwitch.setText(PrefixedKeys.getString("service.switch"));
		serviceSwitch.setChecked(Preferences.isServiceEnabled(preferences));
		serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				preferences.edit().putBoolean(Preferences.SERVICE, isChecked).commit();
				Preferences.updateAppService(context, isChecked);
			}
		});
		layout.addView(serviceSwitch);

		Button preferencesButton = Style.createDefaultButton(this);
		preferencesButton.setText(PrefixedKeys.getString("preferences"));
		preferencesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPreferences();
			}
		});
		layout.addView(preferencesButton);

		if (HelpPrefs.isShowHelpOnStartup(preferences)) {
			addHelp();
		}
		setContentView(layout);
	}

	/**
	 * The help video in its frame, and the control that closes the help for good.
	 */
	private void addHelp() {
		LinearLayout videoFrame = new LinearLayout(this);
		videoFrame.setBackgroundResource(R.drawable.help_video_border);
		videoFrame.setPadding(5, 5, 5, 5);
		VideoView videoView = new VideoView(this);
		videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.help_video));
		videoFrame.addView(videoView);
		// A set height keeps the close control on screen, above the ad banner.
		layout.addView(videoFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, GraphicsUtil.dpToPx(this, 240)));
		videoView.start();

		Button closeHelpButton = Style.createDefaultButton(this);
		closeHelpButton.setText(PrefixedKeys.getString("help.close"));
		closeHelpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HelpPrefs.setShowHelpOnStartup(preferences, false);
				openMainScreen();
			}
		});
		layout.addView(closeHelpButton);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Id 100 is handled by PActivity, which opens the preferences.
		MenuItem preferencesItem = menu.add(0, 100, 0, PrefixedKeys.getString("preferences"));
		preferencesItem.setIcon(android.R.drawable.ic_menu_preferences);
		MenuItems.addShareItem(menu);
		MenuItems.addHelpItem(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Help (105) is shown again from the start of the main screen.
		if (item.getItemId() == 105) {
			HelpPrefs.setShowHelpOnStartup(preferences, true);
			openMainScreen();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
