package com.velvera.ipmi.text;

/**
 * Splits a shell line "command | keyword" into the command and the keyword that filters its
 * output: only the output lines holding the keyword (case ignored) are shown.
 */
public class FilterProcessor {
	private static final FilterProcessor instance = new FilterProcessor();

	public String command = null;
	public String filter = null;

	public static FilterProcessor getInstance() {
		return instance;
	}

	/**
	 * true when the line has a filter: command and filter are set to its two parts.
	 */
	public boolean check(String line) {
		// The command is set to the whole line first, so it is usable even when false is returned.
		// The state is shared through the single instance.
		command = line;
		filter = null;
		if (line == null) {
			return false;
		}
		// Only the last bar splits. For example, "a | b | c" gives command "a | b" and filter "c".
		int bar = line.lastIndexOf('|');
		if (bar < 0) {
			return false;
		}
		String f = line.substring(bar + 1).trim();
		String c = line.substring(0, bar).trim();
		if (f.length() == 0 || c.length() == 0) {
			return false;
		}
		command = c;
		filter = f;
		return true;
	}
}
