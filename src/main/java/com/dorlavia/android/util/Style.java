/*
 * Styles Android views from values in "/style.properties" and from drawables, a raw sound and font
 * assets found by name: text size, text colors, typefaces, state-dependent backgrounds and a click
 * sound. All state is static and loaded lazily. The properties load on the first getProperties
 * call. Resource ids load once through loadResourceIds, the sound player once through initSound,
 * and each typeface once inside its enum constant. Factory methods create views and pass them to
 * the apply helpers, which act only on property keys that exist, so a missing key leaves the
 * platform default. Buttons and check boxes get touch listeners that play the click sound on press
 * when the sound preference allows it.
 */
package com.dorlavia.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorlavia.util.Pair;
import com.dorlavia.util.PropertyLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;

import unnamed.LogUtils;
import unnamed.ResourceUtils;
import unnamed.SoundPoolManager;

public class Style {

	private static final String TAG = LogUtils.getUtilTag(Style.class);

	/**
	 * Null until the first getProperties call, which loads the file once and keeps it.
	 */
	private static PropertyLoader properties;

	/**
	 * Loads the ids first, so this works before any view was styled; the result is -1 when no
	 * "dialog" drawable exists.
	 */
	public static int getDialogBackground(Context context) {
		loadResourceIds(context);
		return dialogBackground;
	}

	/**
	 * Units are density-independent pixels, so a size of 14 gives 14 dip on any screen density.
	 */
	public static void setTextSize(TextView textView, float size) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
	}

	/**
	 * The property must hold exactly four components, passed to Color.argb as alpha, red, green,
	 * blue, so [255, 0, 0, 255] gives opaque blue; a null array or any other length logs and
	 * yields white.
	 */
	public static int parseColor(String key) {
		int result;
		int[] colorArray = getProperties().getColor(key);
		if (colorArray == null || colorArray.length != 4) {
			Log.i(TAG, "Color not supported : " + Arrays.toString(colorArray));
			result = Color.WHITE;
		} else {
			result = Color.argb(colorArray[0], colorArray[1], colorArray[2], colorArray[3]);
		}
		return result;
	}

	/**
	 * Each case loads its own constant before reading it, and loadTypeface always leaves a
	 * typeface set; the default branch serves DEFAULT, the only constant without a case.
	 */
	private static Typeface getTypeface(Context context, TYPE_TYPEFACE type) {
		Typeface result;
		switch (type) {
		case BUTTON:
			loadTypeface(context, TYPE_TYPEFACE.BUTTON);
			result = TYPE_TYPEFACE.BUTTON.typeface;
			break;
		case LOADING:
			loadTypeface(context, TYPE_TYPEFACE.LOADING);
			result = TYPE_TYPEFACE.LOADING.typeface;
			break;
		case TEXTVIEW:
			loadTypeface(context, TYPE_TYPEFACE.TEXTVIEW);
			result = TYPE_TYPEFACE.TEXTVIEW.typeface;
			break;
		case CHECKBOX:
			loadTypeface(context, TYPE_TYPEFACE.CHECKBOX);
			result = TYPE_TYPEFACE.CHECKBOX.typeface;
			break;
		default:
			loadTypeface(context, TYPE_TYPEFACE.DEFAULT);
			result = TYPE_TYPEFACE.DEFAULT.typeface;
			break;
		}
		return result;
	}

	public static Button createButton(Context context, String textSize, String textColor, String textColorPressed) {
		Button button = new Button(context);
		applyButtonStyle(button, textSize, textColor, textColorPressed);
		return button;
	}

	public static LinearLayout styleLinearLayout(LinearLayout layout) {
		return styleLinearLayout(layout, false);
	}

	/**
	 * Baseline alignment is turned off in every case; the background is added only when
	 * isBackground is true and both layout drawables were found.
	 */
	public static LinearLayout styleLinearLayout(LinearLayout layout, boolean isBackground) {
		layout.setBaselineAligned(false);
		if (isBackground) {
			applyLayoutBackground(layout);
		}
		layout.setBaselineAligned(false);
		return layout;
	}

	public static TextView createTextView(Context context, String textSize, String textColor) {
		TextView textView = new TextView(context);
		applyTextStyle(textView, textSize, textColor);
		return textView;
	}

	private static PropertyLoader getProperties() {
		if (properties == null) {
			properties = new PropertyLoader();
			properties.load("/style.properties");
		}
		return properties;
	}

	/**
	 * Buttons the dialog lacks come back as null and are skipped, so the order in dialogButtonIds
	 * only decides which present buttons are styled first.
	 */
	public static void styleDialog(AlertDialog alertDialog) {

		for (int id : dialogButtonIds) {
			Button button = alertDialog.getButton(id);
			if (button != null) {
				styleButton(button);
			}
		}

		Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
		loadResourceIds(alertDialog.getContext());
		// -1 means no "dialog" drawable was found, and the dialog layout is left as it is.
		if (dialogBackground != -1) {
			// Walk up from the positive button to the dialog's root layout and apply the background to its sections
			if (positive != null && (positive.getParent() instanceof LinearLayout)) {
				// The three instanceof checks guard the casts: the button's parent, grandparent
				// and great-grandparent must each be a LinearLayout.
				if (positive.getParent().getParent() instanceof LinearLayout) {
					if (positive.getParent().getParent().getParent() instanceof LinearLayout) {
						LinearLayout ll = (LinearLayout) positive.getParent().getParent().getParent();
						// Starts at index 1, so the root's first child keeps its own background;
						// the child that holds the button bar is also stretched to full width.
						for (int i = 1; i < ll.getChildCount(); i++) {
							View child = ll.getChildAt(i);
							child.setBackgroundResource(dialogBackground);
							if (child.equals(positive.getParent().getParent())) {
								child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Plays the click only on the first down event of the back key, so auto-repeats while it is
	 * held and the up event stay silent.
	 */
	public static void handleBackKey(Context context, KeyEvent keyEvent) {
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0) {
				playClickSound(context);
			}
		}
	}

	/**
	 * If either platform view is missing or is not a TextView, applyTextStyle only logs it.
	 */
	public static void stylePreference(View preferenceView) {
		final View title = preferenceView.findViewById(android.R.id.title);
		applyTextStyle(title, "style.preference.title.size", "style.preference.title.color");
		final View summary = preferenceView.findViewById(android.R.id.summary);
		applyTextStyle(summary, "style.preference.summary.size", "style.preference.summary.color");
	}

	/**
	 * Size and color change only for keys present in the properties, but the TEXTVIEW typeface is
	 * set in every case.
	 */
	private static void applyTextStyle(View view, String textSizePropertyKey, String textColorPropertyKey) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			applyTextSize(textView, textSizePropertyKey);
			applyTextColor(textView, textColorPropertyKey);
			textView.setTypeface(getTypeface(view.getContext(), TYPE_TYPEFACE.TEXTVIEW));
		} else {
			Log.i(TAG, "Can't be cast to TextView " + (view == null ? "null" : view.toString()));
		}
	}

	/**
	 * Differs from applyTextStyle only in setting a color state list that switches to the pressed
	 * color.
	 */
	private static void applyTextStyleWithPressed(View view, String textSizePropertyKey, String textColorPropertyKey, String textPressedColorPropertyKey) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			applyTextSize(textView, textSizePropertyKey);
			applyTextColors(textView, textColorPropertyKey, textPressedColorPropertyKey);
			textView.setTypeface(getTypeface(view.getContext(), TYPE_TYPEFACE.TEXTVIEW));
		} else {
			Log.i(TAG, "Can't be cast to TextView " + (view == null ? "null" : view.toString()));
		}
	}

	/**
	 * Nothing changes unless both ids were found; the disabled drawable shows when the layout is
	 * not enabled.
	 */
	private static void applyLayoutBackground(ViewGroup layout) {
		final Context context = layout.getContext();
		loadResourceIds(context);
		if (layoutEnabledRes != -1 && layoutDisabledRes != -1) {
			final Drawable enabledBackground = context.getResources().getDrawable(layoutEnabledRes);
			final Drawable disabledBackground = context.getResources().getDrawable(layoutDisabledRes);
			StateListDrawable stateListDrawable = new StateListDrawable();
			stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabledBackground);
			stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, enabledBackground);
			layout.setBackgroundDrawable(stateListDrawable);
		}
	}

	private static void styleButton(Button button) {
		applyButtonStyle(button, "style.button.text.size", "style.button.text.color", "style.button.pressed.text.color");
	}

	/**
	 * applyTextStyle first sets a plain color and the TEXTVIEW font, then applyTextColors replaces
	 * the color with a pressed-aware list and the BUTTON typeface replaces the font; initSound
	 * prepares what the touch listener plays.
	 */
	private static void applyButtonStyle(Button button, String textSizePropertyKey, String textColorPropertyKey, String textPressedColorPropertyKey) {
		applyTextStyle(button, textSizePropertyKey, textColorPropertyKey);
		applyTextColors(button, textColorPropertyKey, textPressedColorPropertyKey);
		applyButtonBackground(button);
		button.setTypeface(getTypeface(button.getContext(), TYPE_TYPEFACE.BUTTON));
		button.setOnTouchListener(buttonTouchListener);
		initSound(button.getContext());
	}

	/**
	 * Same sequence as applyButtonStyle but with the CHECKBOX typeface and no background drawable.
	 */
	public static void styleCheckBox(CheckBox checkBox, String textSizePropertyKey, String textColorPropertyKey, String textColorPressedPropertyKey) {
		applyTextStyle(checkBox, textSizePropertyKey, textColorPropertyKey);
		applyTextColors(checkBox, textColorPropertyKey, textColorPressedPropertyKey);
		checkBox.setTypeface(getTypeface(checkBox.getContext(), TYPE_TYPEFACE.CHECKBOX));
		checkBox.setOnTouchListener(checkBoxTouchListener);
		initSound(checkBox.getContext());
	}

	private static void styleEditText(EditText editText) {
		applyTextStyle(editText, "style.edit.text.size", "style.edit.text.color");
	}

	/**
	 * Draws a 2-pixel divider that fades from transparent at both ends to the title color in the
	 * middle; without that key the list keeps its own divider.
	 */
	public static void styleListDivider(ListView listView) {
		if (getProperties().hasKey("style.text.title.color")) {
			listView.setDivider(new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { Color.TRANSPARENT, parseColor("style.text.title.color"), Color.TRANSPARENT }));
			listView.setDividerHeight(2);
		}
	}

	/**
	 * getFloat is read only after hasKey confirms the key.
	 */
	private static void applyTextSize(TextView textView, String textSizePropertyKey) {
		if (getProperties().hasKey(textSizePropertyKey)) {
			setTextSize(textView, getProperties().getFloat(textSizePropertyKey).floatValue());
		}
	}

	public static LinearLayout createLinearLayout(Context context) {
		return createPlainLinearLayout(context);
	}

	public static Button createDefaultButton(Context context) {
		return createButton(context, "style.button.text.size", "style.button.text.color", "style.button.pressed.text.color");
	}

	public static ToggleButton createToggleButton(Context context, String textSize, String textColor, String textColorPressed) {
		ToggleButton toggleButton = new ToggleButton(context);
		applyButtonStyle(toggleButton, textSize, textColor, textColorPressed);
		return toggleButton;
	}

	public static TextView createStyledTextView(Context context, String textSize, String textColor, String textColorPressed) {
		TextView textView = new TextView(context);
		applyTextStyleWithPressed(textView, textSize, textColor, textColorPressed);
		return textView;
	}

	private static void applyDefaultTextStyle(View view) {
		applyTextStyle(view, "style.text.size", "style.text.color");
	}

	/**
	 * Reuses one ColorStateList per pair of normal and pressed color; when the pressed key is
	 * absent the pressed color is gray.
	 */
	private static void applyTextColors(TextView textView, String key, String pressedKey) {
		if (getProperties().hasKey(key)) {
			int color = parseColor(key);
			int colorPressed = getProperties().hasKey(pressedKey) ? parseColor(pressedKey) : Color.GRAY;

			// colorKey serves only as the lookup key; entries are stored under a new Pair, so
			// overwriting colorKey on a later call never changes a stored key.
			colorKey.setFirst(color);
			colorKey.setSecond(colorPressed);

			// Check boxes get other lists than the other views for the same pair.
			HashMap<Pair, ColorStateList> cache = textView instanceof CheckBox ? checkBoxColorStateCache : colorStateCache;
			ColorStateList colorStateList = cache.get(colorKey);
			if (colorStateList == null) {

				// Check boxes use the pressed color while unchecked or disabled, other views while
				// pressed or disabled; the empty state set matches everything and must stay last,
				// because the first matching state wins.
				if (textView instanceof CheckBox) {
					colorStateList = new ColorStateList(new int[][] { new int[] { -android.R.attr.state_checked }, new int[] { -android.R.attr.state_enabled }, new int[] {} }, new int[] {
							colorPressed, colorPressed, color });
				} else {
					colorStateList = new ColorStateList(new int[][] { new int[] { android.R.attr.state_pressed }, new int[] { -android.R.attr.state_enabled }, new int[] {} }, new int[] {
							colorPressed, colorPressed, color });
				}

				cache.put(new Pair(color, colorPressed), colorStateList);
			}
			textView.setTextColor(colorStateList);
		}
	}

	private static void applyTextColor(TextView textView, String key) {
		if (getProperties().hasKey(key)) {
			textView.setTextColor(parseColor(key));
		}
	}

	/**
	 * Probes the asset through the class resource path "/assets/..." and counts it as present only
	 * when the stream opens and closes.
	 */
	private static boolean assetExists(Context context, String assetPath) {
		boolean exists = false;
		InputStream input = context.getClass().getResourceAsStream("/assets/" + assetPath);
		if (input != null) {
			try {
				input.close();
				exists = true;
			} catch (IOException e) {
				// the asset counts as missing when it cannot be closed
			}
		}
		return exists;
	}

	public static TextView createPlainTextView(Context context) {
		TextView textView = new TextView(context);
		applyDefaultTextStyle(textView);
		return textView;
	}

	public static EditText createEditText(Context context) {
		EditText editText = new EditText(context);
		styleEditText(editText);
		return editText;
	}

	/**
	 * The default text style is applied first; the title keys then override only the values they
	 * define.
	 */
	public static TextView createTitleTextView(Context context) {
		TextView textView = createPlainTextView(context);
		applyTextStyle(textView, "style.text.title.size", "style.text.title.color");
		return textView;
	}

	private static LinearLayout createPlainLinearLayout(Context context) {
		return styleLinearLayout(new LinearLayout(context), false);
	}

	private final static int[] dialogButtonIds = new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE };

	/**
	 * Views with the same color pair share one ColorStateList, check boxes in a cache of their own.
	 */
	private final static HashMap<Pair, ColorStateList> colorStateCache = new HashMap<Pair, ColorStateList>();
	private final static HashMap<Pair, ColorStateList> checkBoxColorStateCache = new HashMap<Pair, ColorStateList>();
	private final static Pair colorKey = new Pair(0, 0);

	/**
	 * Each constant caches its typeface after the first load; fileTTf names the file under the
	 * "fonts/" asset folder.
	 */
	public enum TYPE_TYPEFACE {
		DEFAULT("default.ttf"), LOADING("loading.ttf"), BUTTON("button.ttf"), TEXTVIEW("textview.ttf"), CHECKBOX("checkbox.ttf");

		private Typeface typeface;
		private String fileTTf;

		private TYPE_TYPEFACE(String fileTTf) {
			this.fileTTf = fileTTf;
			typeface = null;
		}
	}

	/**
	 * -1 marks a resource that was not found or has not been looked up yet.
	 */
	private static int soundId = -1;
	private static int buttonEnabledRes = -1;
	private static int buttonDisabledRes = -1;

	private static int dialogBackground = -1;

	private static int layoutEnabledRes = -1;
	private static int layoutDisabledRes = -1;

	/**
	 * Silent when the preference is off or no player exists, as happens before any button or check
	 * box was styled or when no raw "button" sound was found.
	 */
	public static void playClickSound(Context context) {
		if (isSoundEnabled(context)) {
			if (soundPlayer != null) {
				soundPlayer.play(soundId);
			}
		}
	}

	/**
	 * The soundInit and resourcesLoaded flags are set before loading, so each load is tried only
	 * once, even when it finds nothing.
	 */
	private static boolean soundInit = false;
	private static SoundPoolManager soundPlayer;
	private static boolean resourcesLoaded = false;

	/**
	 * Any throwable from creating the font is swallowed. The finally block then falls back to the
	 * DEFAULT constant's font, loaded through this same method, and after that to
	 * Typeface.DEFAULT, so type.typeface is set on return. The recursion ends because DEFAULT
	 * never recurses.
	 */
	private static void loadTypeface(Context context, TYPE_TYPEFACE type) {
		if (type.typeface == null) {
			try {
				String fontPath = "fonts/" + type.fileTTf;
				if (assetExists(context, fontPath)) {
					type.typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
				}
			} catch (Throwable t) {
			} finally {
				// fall back to the default font, then to the system default
				if (type.typeface == null) {
					if (type != TYPE_TYPEFACE.DEFAULT) {
						loadTypeface(context, TYPE_TYPEFACE.DEFAULT);
					}
					if (TYPE_TYPEFACE.DEFAULT.typeface != null) {
						type.typeface = TYPE_TYPEFACE.DEFAULT.typeface;
					} else {
						type.typeface = Typeface.DEFAULT;
					}
				}
			}
		}
	}

	/**
	 * A pressed button shows the disabled drawable; the pressed entry must come before the enabled
	 * one, since the first matching state wins.
	 */
	private static void applyButtonBackground(View view) {
		final Context context = view.getContext();
		loadResourceIds(context);
		if (buttonEnabledRes == -1 || buttonDisabledRes == -1) {
			return;
		}
		final Drawable enabledButton = context.getResources().getDrawable(buttonEnabledRes);
		final Drawable disabledButton = context.getResources().getDrawable(buttonDisabledRes);
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, disabledButton);
		stateListDrawable.addState(new int[] { -android.R.attr.state_enabled }, disabledButton);
		stateListDrawable.addState(new int[] { android.R.attr.state_enabled }, enabledButton);
		view.setBackgroundDrawable(stateListDrawable);
	}

	/**
	 * Returns false so the button still handles the touch and fires its click; the sound plays on
	 * the down event of an enabled, clickable button.
	 */
	private final static View.OnTouchListener buttonTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button button = ((Button) v);
			if (button.isEnabled() && button.isClickable()) {
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					playClickSound(v.getContext());
				}
			}
			return false;
		}
	};

	/**
	 * Same rule as the button listener, and it also returns false so checking still toggles.
	 */
	private final static View.OnTouchListener checkBoxTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			CheckBox checkBox = ((CheckBox) v);
			if (checkBox.isEnabled() && checkBox.isClickable()) {
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					playClickSound(v.getContext());
				}
			}
			return false;
		}
	};
	
	private static int getButtonSoundId(Context context) {
		return ResourceUtils.getRawId(context, "button");
	}

	/**
	 * Sound counts as on when the preference was never written.
	 */
	private static boolean isSoundEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sound.activation.default", true);
	}

	/**
	 * The player is built on the application context, which outlives any single activity.
	 */
	private static void initSound(Context context) {
		final Context applicationContext = context.getApplicationContext();
		if (!soundInit) {
			soundInit = true;
			soundId = getButtonSoundId(applicationContext);
			// No player is made when no raw "button" resource exists.
			if (soundId != -1 && soundPlayer == null) {
				soundPlayer = new SoundPoolManager(applicationContext);
				soundPlayer.loadSound(soundId, soundId);
			}
		}
	}

	/**
	 * The button pair also serves layouts unless a full linear_layout pair exists. A pair is taken
	 * only when both drawables are found, so button_enabled without button_disabled leaves all
	 * four ids at -1.
	 */
	private static void loadResourceIds(Context context) {
		final Context applicationContext = context.getApplicationContext();
		if (!resourcesLoaded) {
			resourcesLoaded = true;
			int enabledId = ResourceUtils.getDrawableId(applicationContext, "button_enabled");
			if (enabledId != -1) {
				int disabledId = ResourceUtils.getDrawableId(applicationContext, "button_disabled");
				if (disabledId != -1) {
					buttonEnabledRes = enabledId;
					buttonDisabledRes = disabledId;
					layoutEnabledRes = enabledId;
					layoutDisabledRes = disabledId;
				}
			}
			enabledId = ResourceUtils.getDrawableId(applicationContext, "linear_layout_enabled");
			if (enabledId != -1) {
				int disabledId = ResourceUtils.getDrawableId(applicationContext, "linear_layout_disabled");
				if (disabledId != -1) {
					layoutEnabledRes = enabledId;
					layoutDisabledRes = disabledId;
				}
			}
			// Stays -1 when no "dialog" drawable exists, so styleDialog skips the background.
			dialogBackground = ResourceUtils.getDrawableId(applicationContext, "dialog");
		}
	}
}
