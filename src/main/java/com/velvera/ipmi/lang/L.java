package com.velvera.ipmi.lang;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/*
 * Text lookup for messages named by key ("sdr.Getting_SDR_entry"). A resource
 * bundle com.velvera.ipmi.lang.messages supplies the texts when there is one;
 * otherwise the text is made from the key: the part after the group, with
 * underscores as spaces ("Getting SDR entry").
 */
public class L {

	private static ResourceBundle bundle;

	static {
		try {
			// The bundle is loaded once when the class loads, and if it is missing every lookup
			// falls back to the key.
			bundle = ResourceBundle.getBundle("com.velvera.ipmi.lang.messages");
		} catch (MissingResourceException e) {
			bundle = null;
		}
	}

	public static String t(String key) {
		if (bundle != null && bundle.containsKey(key))
			return bundle.getString(key);
		// Only the first dot splits the key, so "a.b_c.d" gives "b c.d", and a key with no dot is
		// used whole because indexOf gives -1.
		String text = key.substring(key.indexOf('.') + 1);
		return text.replace('_', ' ');
	}
}
