package com.velvera.ipmi.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a board's web page and finds the board picture on it.
 */
public class HTMLUtils {
	private static final Pattern IMG = Pattern.compile("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

	/**
	 * The first picture (jpg, png or gif) of the page, as an absolute link; null when the page
	 * cannot be read or has none.
	 */
	public static String extractPicLink(String pageLink) {
		try {
			URL page = new URL(pageLink);
			URLConnection connection = page.openConnection();
			// Both limits are in milliseconds, so a board that stalls yields null instead of
			// blocking the caller.
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			StringBuilder html = new StringBuilder();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
				String line;
				while ((line = in.readLine()) != null) {
					// Lines are rejoined so an img tag split across lines still matches.
					html.append(line).append('\n');
				}
			}
			Matcher m = IMG.matcher(html);
			while (m.find()) {
				String src = m.group(1);
				// Only the src is tested, case-insensitively, with an optional query, so
				// "Board.PNG?v=2" passes. Earlier non-picture images are skipped.
				if (src.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif)(\\?.*)?")) {
					// A relative src is resolved against the page link itself.
					return new URL(page, src).toString();
				}
			}
		} catch (Exception ex) {
		}
		return null;
	}
}
