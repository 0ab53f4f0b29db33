package com.velvera.softkeyboard;

/**
 * One key of the on-screen keyboard: its key code, the label for the plain and shifted state, the
 * label with Num Lock (keypad keys), and whether it is a real key or only fills a gap.
 */
public class KeyChar {
	private final int keyCode;
	private final String normal;
	private final String shift;
	private final String numLock;
	private final boolean isKey;

	/**
	 * The four-argument form always makes a real key (isKey true).
	 */
	public KeyChar(int keyCode, String normal, String shift, String numLock) {
		this(keyCode, normal, shift, numLock, true);
	}

	/**
	 * isKey false marks an entry that only fills a gap in the layout.
	 */
	public KeyChar(int keyCode, String normal, String shift, String numLock, boolean isKey) {
		this.keyCode = keyCode;
		this.normal = normal;
		this.shift = shift;
		this.numLock = numLock;
		this.isKey = isKey;
	}
}
