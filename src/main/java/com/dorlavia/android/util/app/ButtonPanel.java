/*
 * Builds a vertical, scrollable column of styled controls: buttons, toggle buttons, seek bars and
 * checkbox rows. Each control is appended at the bottom and stretched to full width. Styling comes
 * from the three style-key fields, and each add method reads them when it creates a control, so
 * the setters affect only controls added afterwards. getView returns the ScrollView to place in a
 * layout, and clear empties the column while leaving the panel usable.
 */
package com.dorlavia.android.util.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorlavia.android.util.Style;
import com.dorlavia.android.util.graphics.GraphicsUtil;
import com.dorlavia.android.util.widget.LabeledSeekBar;

public final class ButtonPanel {

	private final LinearLayout layout;
	private final Context context;

	/**
	 * These are the defaults. Only the size and color keys have setters, and those are
	 * package-private.
	 */
	private String textSizeKey = "style.button.text.size";
	private String textColorKey = "style.button.text.color";
	private String pressedTextColorKey = "style.button.pressed.text.color";

	final void setTextSizeKey(String textSizeKey) {
		this.textSizeKey = textSizeKey;
	}

	final void setTextColorKey(String textColorKey) {
		this.textColorKey = textColorKey;
	}

	/**
	 * A full-width row wrapping one checkbox. The row is enabled only while the checkbox is both
	 * enabled and checked.
	 */
	private final class CheckBoxRow extends LinearLayout {
		final CheckBox checkBox = new CheckBox(context) {
			@Override
			public final void setChecked(boolean checked) {
				super.setChecked(checked);
				// Here isEnabled is the checkbox's own state. For example, checking an enabled box
				// enables the row, and unchecking it disables the row again.
				CheckBoxRow.this.setEnabled(checked && isEnabled());
			}

			@Override
			public final void setEnabled(boolean enabled) {
				super.setEnabled(enabled);
				// Disabling the checkbox always disables the row. Re-enabling it restores the row
				// only if the box is checked.
				CheckBoxRow.this.setEnabled(enabled && isChecked());
			}
		};

		public CheckBoxRow(Context context) {
			super(context);

			Style.styleLinearLayout(this, true);

			setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));

			// The style keys are read at this point, so key changes made before addCheckBox apply
			// to the new row.
			Style.styleCheckBox(checkBox, textSizeKey, textColorKey, pressedTextColorKey);

			checkBox.setGravity(Gravity.CENTER);
			checkBox.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT));
			addView(checkBox);
		}

		public final CheckBox getCheckBox() {
			return checkBox;
		}
	}

	private final ScrollView scrollView;

	public ButtonPanel(Context context) {
		this.context = context;

		layout = Style.createLinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);

		// The column has 10 dp of vertical and 20 dp of horizontal padding, and a minimum width of
		// 500 dp.
		int paddingV = GraphicsUtil.dpToPx(context, 10);
		int paddingH = GraphicsUtil.dpToPx(context, 20);
		layout.setPadding(paddingH, paddingV, paddingH, paddingV);
		layout.setMinimumWidth(GraphicsUtil.dpToPx(context, 500));

		scrollView = new ScrollView(context);
		// The fading edge at the top and bottom of the scroll view is 44 dp long.
		scrollView.setFadingEdgeLength(GraphicsUtil.dpToPx(context, 44));
		scrollView.addView(layout);
	}

	public final void clear() {
		// Only the controls are removed. The scroll view and the column stay in place, so new
		// controls can be added right away.
		layout.removeAllViews();
	}

	public final ToggleButton addToggleButton() {
		ToggleButton button = Style.createToggleButton(context, textSizeKey, textColorKey, pressedTextColorKey);
		button.setGravity(Gravity.CENTER);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button);
		return button;
	}

	public final Button addButton() {
		Button button = Style.createButton(context, textSizeKey, textColorKey, pressedTextColorKey);
		button.setGravity(Gravity.CENTER);
		button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		layout.addView(button);
		return button;
	}

	public final LabeledSeekBar addSeekBar(String title) {
		// The anonymous subclass builds its label from the panel's context and its style keys as
		// they stand when createLabel is called.
		LabeledSeekBar sb = new LabeledSeekBar(context, title) {
			@Override
			protected final TextView createLabel() {
				return Style.createStyledTextView(ButtonPanel.this.context, textSizeKey,
						textColorKey, pressedTextColorKey);
			}
		};
		layout.addView(sb);
		return sb;
	}

	public final CheckBox addCheckBox() {
		CheckBoxRow row = new CheckBoxRow(context);
		layout.addView(row);
		// The checkbox itself is returned, not its row. Changing its checked or enabled state
		// updates the row through the overrides above.
		return row.getCheckBox();
	}

	public final View getView() {
		return scrollView;
	}

	public final void setVertical() {
		layout.setOrientation(LinearLayout.VERTICAL);
	}
}
