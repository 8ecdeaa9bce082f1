/*
 * Holds one about row, built only by the three static factories, each setting the type and the
 * fields that type uses. No setters exist, so a block never changes after its factory returns.
 * Fields the chosen type does not use keep their defaults: getNumber gives null, and the icon
 * getters give 0.
 */
package com.dorlavia.android.util.about;

/**
 * One row of an about section: plain text, text after a number, or text beside an icon whose
 * size is in dp.
 */
public final class PAboutBlock {

	public enum Type {
		SIMPLE, NUMBERED, ICONIFIED
	}

	private final Type type;
	private final String text;
	/**
	 * Set only by numbered; stays null for simple and iconified blocks.
	 */
	private String number;
	/**
	 * This and the two sizes below are set only by iconified; for other types all three read 0.
	 */
	private int iconResId;
	private int iconWidth;
	private int iconHeight;

	private PAboutBlock(Type type, String text) {
		this.type = type;
		this.text = text;
	}

	public static PAboutBlock simple(String text) {
		return new PAboutBlock(Type.SIMPLE, text);
	}

	public static PAboutBlock numbered(String number, String text) {
		PAboutBlock block = new PAboutBlock(Type.NUMBERED, text);
		block.number = number;
		return block;
	}

	public static PAboutBlock iconified(int iconResId, int iconWidth, int iconHeight, String text) {
		PAboutBlock block = new PAboutBlock(Type.ICONIFIED, text);
		block.iconResId = iconResId;
		block.iconWidth = iconWidth;
		block.iconHeight = iconHeight;
		return block;
	}

	public Type getType() {
		return type;
	}

	public String getText() {
		return text;
	}

	public String getNumber() {
		return number;
	}

	public int getIconResId() {
		return iconResId;
	}

	public int getIconWidth() {
		return iconWidth;
	}

	public int getIconHeight() {
		return iconHeight;
	}
}
