/*
 * Looks up strings by key through the inherited ResourceStrings helpers, passing the bundle name
 * "android-util" to those lookups that take a bundle.
 */
package com.dorlavia.android.util;

import unnamed.ResourceStrings;

public final class PrefixedKeys extends ResourceStrings {

	/**
	 * Returns the getStructureString result unless it is null or empty, and only then falls back
	 * to the lookup in this bundle.
	 */
	public static String resolveKeyOrDefault(String key) {
		String structureString = getStructureString(key);
		if(structureString == null || structureString.length() == 0) {
			return getString(key, RESOURCE_BUNDLE_NAME);
		}
		return structureString;
	}

	private final static String RESOURCE_BUNDLE_NAME = "android-util";

	public static String getString(String key) {
		return getString(key, RESOURCE_BUNDLE_NAME);
	}

	public static String resolveKey(String key, String ...args) {
		return getStringReplaced(key, RESOURCE_BUNDLE_NAME, args);
	}

}
