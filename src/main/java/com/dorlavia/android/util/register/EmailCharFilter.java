/*
 * Keeps only e-mail-style characters. Each inserted character is tested alone against the pattern
 * and dropped if it fails, and the returned text, even when empty, replaces what was inserted.
 */
package com.dorlavia.android.util.register;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public final class EmailCharFilter implements InputFilter {
	private final static Pattern pattern = Pattern.compile("[\\w-_@.]*");

	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = "";
		for (int i = start; i < end; i++) {
			String string = String.valueOf(source.charAt(i));
			if (pattern.matcher(string).matches())
				result += string;
		}
		return result;
	}
}
