/*
 * Opens a link in the system browser through java.awt.Desktop, or prints it instead.
 */
package com.velvera.ipmi.util;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens a web page in the desktop's browser.
 */
public class OpenURI {

	public static boolean openURL(String url) {
		try {
			// Headless systems, systems with no browse support, and any exception all fall through
			// to the printed link.
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				return true;
			}
		} catch (Exception ex) {
		}
		System.out.println("Cannot open browser, please visit: " + url);
		return false;
	}
}
