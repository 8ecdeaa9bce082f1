/*
 * Looks up strings in named resource bundles; a missing bundle or key is logged at config level
 * and read as an empty string.
 */
package unnamed;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class ResourceStrings {
	private static Logger logger = Logger.getLogger(ResourceStrings.class.getName());

	public static String getString(final String key, final String bundleName) {
		final Object object = getObject(key, bundleName);
		// Found values must be Strings; any other type makes this cast throw ClassCastException.
		return object == null ? "" : (String) object;
	}

	/**
	 * Each pair in the varargs is a regex followed by its replacement, applied in order with
	 * replaceAll. For example, the value "Score: N" with ("N", "42") gives "Score: 42". Regex
	 * metacharacters in keys must be escaped.
	 */
	public static String getStringReplaced(final String key, final String bundleName, final String... otherReplacesValuesAndKeys) {
		String value = getString(key, bundleName);
		if(otherReplacesValuesAndKeys != null) {
			if(otherReplacesValuesAndKeys.length % 2 != 0) {
				throw new IllegalStateException("otherReplacesValuesAndKeys must be pair : " + otherReplacesValuesAndKeys.length);
			}
			for(int i = 0;i < otherReplacesValuesAndKeys.length;i += 2) {
				value = value.replaceAll(otherReplacesValuesAndKeys[i], otherReplacesValuesAndKeys[i + 1]);
			}
		}
		return value;
	}

	/**
	 * Returns null instead of throwing when no bundle has this name.
	 */
	private static ResourceBundle loadBundle(final String bundleName) {
		ResourceBundle bundle;
		try {
			bundle = ResourceBundle.getBundle(bundleName);
		} catch(MissingResourceException e) {
			logger.config("ResourceBundle not found : " + bundleName);
			bundle = null;
		}
		return bundle;
	}

	private static Object getObject(final String key, final String bundleName) {
		final ResourceBundle bundle = loadBundle(bundleName);
		try {
			return bundle == null ? null : bundle.getObject(key);
		} catch(MissingResourceException e) {
			logger.config("Key not found (" + bundleName + "): " + key);
			return null;
		}
	}

	public static String getStructureString(final String key) {
		return ResourceStrings.getString(key, "structure");
	}
}
