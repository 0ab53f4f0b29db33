package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Base of the MicroBlade module records read from the CMM: keeps the raw reply bytes and the
 * 1-based slot index the record was read for.
 */
public abstract class AbstractModuleInfo {
	protected byte[] raw;
	protected int index;

	public void fromRaw(byte[] raw) {
		this.raw = raw;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " " + index + " RAW=" + (raw == null ? "" : ByteUtility.bytesToHex(raw));
	}

	/**
	 * Text of a fixed-size, zero padded name field.
	 */
	protected static String toText(byte[] b) {
		if (b == null) {
			return "";
		}
		int len = 0;
		while (len < b.length && b[len] != 0) {
			len++;
		}
		// Only bytes before the first zero count, and they are decoded with the platform default
		// charset.
		return new String(b, 0, len).trim();
	}

	protected static String toIP(byte[] b) {
		// b must hold at least 4 bytes. Each byte is masked, so 192 prints as 192, not -64.
		return (b[0] & 0xFF) + "." + (b[1] & 0xFF) + "." + (b[2] & 0xFF) + "." + (b[3] & 0xFF);
	}
}
