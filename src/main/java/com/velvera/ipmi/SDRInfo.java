package com.velvera.ipmi;

/**
 * Get SDR Repository Info response (IPMI 2.0 section 33.9): SDR version, record count, free space,
 * the most recent addition and erase time stamps and the operation support byte.
 */
public class SDRInfo {
	private byte sdrVersion;
	private int recordCount;
	private int freeSpace;
	private byte[] mostRecentAddition = new byte[4];
	private byte[] mostRecentErase = new byte[4];
	private byte operationSupport;

	/**
	 * @param data response data without the completion code
	 */
	public static SDRInfo fromRaw(byte[] data) {
		SDRInfo info = new SDRInfo();
		info.sdrVersion = data[0];
		// Little-endian 16-bit value: bytes 34h 12h give 1234h = 4660.
		info.recordCount = (data[1] & 0xFF) | ((data[2] & 0xFF) << 8);
		info.freeSpace = (data[3] & 0xFF) | ((data[4] & 0xFF) << 8);
		// The first five bytes are always required. Shorter replies leave the time stamps zeroed
		// and operation support at 0.
		if (data.length >= 13) {
			System.arraycopy(data, 5, info.mostRecentAddition, 0, 4);
			System.arraycopy(data, 9, info.mostRecentErase, 0, 4);
		}
		if (data.length >= 14)
			info.operationSupport = data[13];
		return info;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public String toString() {
		// The version is BCD with the low nibble first: 51h prints "1.5".
		return "SDR version " + ((sdrVersion & 0x0F) + "." + ((sdrVersion >> 4) & 0x0F)) + ", records " + recordCount
				+ ", free space " + freeSpace + " bytes, operation support 0x" + ByteUtility.byteToHex(operationSupport);
	}
}
