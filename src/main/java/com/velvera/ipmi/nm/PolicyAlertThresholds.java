package com.velvera.ipmi.nm;

import com.velvera.ipmi.ByteUtility;

/**
 * Get Node Manager Policy Alert Thresholds reply (after the IANA): the number of thresholds (0-3),
 * then each threshold, 2 bytes least significant first (watts or degrees, as the policy trigger
 * type says).
 */
public class PolicyAlertThresholds {
	public int count;
	public int[] thresholds = new int[0];

	public static PolicyAlertThresholds fromRaw(byte[] d) {
		PolicyAlertThresholds t = new PolicyAlertThresholds();
		// d must hold at least the count byte; an empty array throws here.
		t.count = d[0] & 0xFF;
		// Only whole 2-byte pairs present in the reply are read, so count can exceed
		// thresholds.length. For example, count 3 followed by 5 bytes gives 2 thresholds.
		int n = Math.min(t.count, (d.length - 1) / 2);
		t.thresholds = new int[n];
		for (int i = 0; i < n; i++)
			t.thresholds[i] = ByteUtility.twoBytesToIntLSB(d, 1 + i * 2);
		return t;
	}

	/**
	 * Prints the thresholds (the callers show what this prints) and returns the same text.
	 */
	public String toReadableString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Number of Alert Thresholds = " + count);
		for (int i = 0; i < thresholds.length; i++)
			sb.append("\nAlert Threshold " + i + " = " + thresholds[i]);
		String s = sb.toString();
		// This prints as a side effect, on every call.
		System.out.println(s);
		return s;
	}
}
