package tw.com.obterel.ikvm.util;

import java.net.InetAddress;

/** Conversions of the viewer's command-line arguments. */
public class Converter {

	/**
	 * The address in the form the native layer connects to: a host name is resolved to its
	 * numeric address; a numeric address (or one that can't be resolved) is returned as given.
	 */
	public static String toIP(String host) {
		try {
			// Any failure, such as an unknown host, falls back to the text as given, so the caller
			// always gets a string back.
			return InetAddress.getByName(host).getHostAddress();
		} catch (Exception e) {
			return host;
		}
	}
}
