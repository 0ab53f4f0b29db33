package com.velvera.ipmi;

/**
 * Get SEL Info response (IPMI 2.0 section 31.2): SEL version, entry count, free space, the most
 * recent addition and erase time stamps and the operation support bits.
 */
public class SELInfo {
	private byte selVersion;
	private int logEntries;
	private int freeSpace;
	private byte[] mostRecentAddition = new byte[4];
	private byte[] mostRecentErase = new byte[4];
	private byte operationSupport;

	/**
	 * @param data response data without the completion code
	 */
	public static SELInfo fromRaw(byte[] data) {
		SELInfo info = new SELInfo();
		info.selVersion = data[0];
		// Little-endian: 0Ah 00h gives 10 entries.
		info.logEntries = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
		info.freeSpace = (data[3] & 0xFF) | ((data[4] & 0xFF) << 8);
		// These copies need at least 14 data bytes. A shorter reply throws
		// ArrayIndexOutOfBoundsException here.
		System.arraycopy(data, 5, info.mostRecentAddition, 0, 4);
		System.arraycopy(data, 9, info.mostRecentErase, 0, 4);
		info.operationSupport = data[13];
		return info;
	}

	public int getLogEntries() {
		return logEntries;
	}

	public int getFreeSpace() {
		return freeSpace;
	}

	/**
	 * This returns the internal array, so a caller's changes show in this object.
	 */
	public byte[] getMostRecentAddition() {
		return mostRecentAddition;
	}

	public byte[] getMostRecentErase() {
		return mostRecentErase;
	}

	/** Bit 7 of the operation support byte: events were dropped because the SEL was full. */
	public boolean isOverflow() {
		return (operationSupport & 0x80) != 0;
	}

	public String toString() {
		// The version is BCD with the low nibble first: 51h prints "1.5".
		return "Version " + (selVersion & 0x0F) + "." + ((selVersion >> 4) & 0x0F) + ", entries " + logEntries
				+ ", free space " + freeSpace + " bytes" + (isOverflow() ? ", overflow" : "");
	}
}
