/*
 * Decodes the two-byte Get Self Test Results answer into text. getResultInfo shows both bytes in
 * hex, getDescriptionInfo picks a message from the result code, and toString joins the two.
 */
package com.velvera.ipmi;

/**
 * Get Self Test Results response (IPMI 2.0 20.4): byte 1 is the result code, byte 2 tells which
 * part failed when the code is 57h.
 */
public class SelfTestResultInfo {

	byte result;
	byte detail;

	/**
	 * Indexed by bit number of the detail byte: entry 0 describes bit 0 and entry 7 describes bit
	 * 7.
	 */
	private static final String[] FAILURES_57H = { "controller operational firmware corrupted",
			"controller update 'boot block' firmware corrupted", "internal Use Area of BMC FRU corrupted",
			"SDR Repository empty", "IPMB signal lines do not respond", "cannot access BMC FRU device",
			"cannot access SDR Repository", "cannot access SEL device" };

	public static SelfTestResultInfo fromRaw(byte[] raw) {
		SelfTestResultInfo info = new SelfTestResultInfo();
		// Missing bytes stay 0, so an empty reply reads as 00h 00h and lands in the
		// device-specific default.
		if (raw.length > 0)
			info.result = raw[0];
		if (raw.length > 1)
			info.detail = raw[1];
		return info;
	}

	public byte getResult() {
		return result;
	}

	public byte getDetail() {
		return detail;
	}

	public String getResultInfo() {
		return ByteUtility.byteToHex(result) + "h " + ByteUtility.byteToHex(detail) + "h";
	}

	public String getDescriptionInfo() {
		// The mask lets codes above 7Fh, such as FFh, match their case labels.
		switch (result & 0xFF) {
		case 0x55:
			return "No error. All Self Tests Passed.";
		case 0x56:
			return "Self Test function not implemented in this controller.";
		case 0x57:
			StringBuffer sb = new StringBuffer("Corrupted or inaccessible data or devices:");
			// Walks from bit 7 down, so detail 0x81 lists "cannot access SEL device" before
			// "controller operational firmware corrupted".
			for (int bit = 7; bit >= 0; bit--) {
				if ((detail & (1 << bit)) != 0)
					sb.append(" " + FAILURES_57H[bit] + ";");
			}
			return sb.toString();
		case 0x58:
			return "Fatal hardware error (system should consider BMC inoperative). Failure code "
					+ ByteUtility.byteToHex(detail) + "h.";
		case 0xFF:
			return "Reserved.";
		default:
			return "Device-specific failure " + ByteUtility.byteToHex(result) + "h "
					+ ByteUtility.byteToHex(detail) + "h.";
		}
	}

	public String toString() {
		return getResultInfo() + " " + getDescriptionInfo();
	}
}
