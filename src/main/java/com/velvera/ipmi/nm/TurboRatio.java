package com.velvera.ipmi.nm;

/**
 * Get Turbo Synchronization Ratio reply (after the IANA): current, default, maximum and minimum
 * turbo ratio limit.
 */
public class TurboRatio {
	public int curTurboRatioLimit;
	public int defTurboRatioLimit;
	public int maxTurboRatioLimit;
	public int minTurboRatioLimit;

	/**
	 * The four bytes are read as unsigned values, 0-255, in the order current, default, maximum,
	 * minimum. A body shorter than 4 bytes throws.
	 */
	public static TurboRatio fromRaw(byte[] d) {
		TurboRatio tr = new TurboRatio();
		tr.curTurboRatioLimit = d[0] & 0xFF;
		tr.defTurboRatioLimit = d[1] & 0xFF;
		tr.maxTurboRatioLimit = d[2] & 0xFF;
		tr.minTurboRatioLimit = d[3] & 0xFF;
		return tr;
	}
}
