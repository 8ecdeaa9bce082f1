/*
 * Process-wide property store: load merges classpath resources into one Properties object, with
 * later files overriding earlier keys, and typed getters read from it. Missing keys are logged and
 * read as an empty string rather than null.
 */
package com.dorlavia.util;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyLoader {
	
	private static final Logger logger = Logger.getLogger(PropertyLoader.class.getName());
	private static final PropertyLoader instance = new PropertyLoader();
	/**
	 * Paths that loaded successfully, listed in warnings about missing keys.
	 */
	private final ArrayList loadedResources = new ArrayList();
	private final Properties properties = new Properties();
	
	public static PropertyLoader getInstance() {
		return instance;
	}

	private String lookup(String key) {
		String str = properties.getProperty(key);
		if (str == null) {
			str = "";
			logger.warning(key + " not found in " + loadedResources);
		}
		else {
			str = str.trim();
		}
		return str;
	}
	
	/**
	 * Returns this so loads can be chained; a missing or unreadable resource is logged and
	 * skipped.
	 */
	public final PropertyLoader load(String propertyPath) {
		InputStream is = null;
		try {
			try {
				is = PropertyLoader.class.getResourceAsStream(propertyPath);
				if (is != null) {
					properties.load(is);
					loadedResources.add(propertyPath);
				}
				else {
					logger.log(Level.SEVERE, propertyPath + " not found");
				}
			} finally {
				if (is != null) {
					is.close();
				}
			}
		} catch (Exception ex) {
			logger.log(Level.SEVERE, propertyPath + " not found", ex);
		}
		return this;
	}

	public final String getString(String key) {
		return lookup(key);
	}

	public final boolean getBoolean(String propertyKey) {
		// A missing key reads as "" and so gives false.
		return Boolean.valueOf(getString(propertyKey));
	}

	/**
	 * Expects four comma-separated integers; any other count, including a missing key, gives
	 * 255,0,0,0.
	 */
	public final int[] getColor(String key) {
		String[] values = getStringArray(key);
		return values != null && values.length == 4 ? new int[] {Integer.parseInt(values[0]), Integer.parseInt(values[1]), Integer.parseInt(values[2]), Integer.parseInt(values[3])} : new int[] {255, 0, 0, 0};
	}

	public final Float getFloat(String key) {
		// A missing key throws NumberFormatException, since "" cannot be parsed.
		return Float.parseFloat(getString(key));
	}

	public final String[] getStringArray(String key) {
		final String value = getString(key);
		// An empty value gives an empty array, and the split parts are not trimmed.
		return value != null && value.length() != 0 ? value.split(",") : new String[0];
	}

	public final boolean hasKey(String key) {
		// Unlike the getters, it checks the raw property without logging.
		return key != null && properties.getProperty(key) != null;
	}
}
