package com.velvera.ipmi.util;

/* Small string helpers for the tool's tables. */
public class StringUtil {

	/** s padded with spaces on both sides to width; the odd space goes to the right. Longer text is returned as is. */
	public static String center(String s, int width) {
		// Null is treated as empty, which gives width spaces.
		if (s == null)
			s = "";
		int pad = width - s.length();
		if (pad <= 0)
			return s;
		// For "abc" in width 8, pad is 5: two spaces go on the left and three on the right.
		int left = pad / 2;
		StringBuilder sb = new StringBuilder(width);
		for (int i = 0; i < left; i++)
			sb.append(' ');
		sb.append(s);
		for (int i = 0; i < pad - left; i++)
			sb.append(' ');
		return sb.toString();
	}

	/** True for null, empty or whitespace-only text. */
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
