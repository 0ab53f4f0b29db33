/*
 * Decodes the CMM pair's redundancy record and prints it as a two-column table. fromRaw needs at
 * least two bytes. The firmware version is copied only from replies of four or more bytes.
 */
package com.velvera.ipmi.microblade;

/**
 * Redundancy state of the CMM pair. Layout: redundancyEnabled(1) syncStatus(1: 0 in sync,
 * 1 syncing, other failed) fwVersion(2).
 */
public class RedundantCMMInfo extends AbstractModuleInfo {
	public byte redundancyEnabled;
	public byte syncStatus;
	public byte[] fwVersion = new byte[2];

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		redundancyEnabled = raw[0];
		syncStatus = raw[1];
		// Shorter replies leave fwVersion at its initial zeros, which print as "0.00".
		if (raw.length >= 4) {
			System.arraycopy(raw, 2, fwVersion, 0, 2);
		}
	}

	public boolean isRedundancyEnabled() {
		return redundancyEnabled != 0;
	}

	/**
	 * Any other value, including negative signed bytes, reports "Failed".
	 */
	public String getSyncStatus() {
		switch (syncStatus) {
		case 0:
			return "Synchronized";
		case 1:
			return "Synchronizing";
		default:
			return "Failed";
		}
	}

	String f = " %-30s | %20s \n";

	public String toFormatedHeader() {
		return String.format(f, "Redundant CMM", "Value") + String.format(f, "-------------", "-----");
	}

	public String toFormatedString() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(f, "Redundancy", isRedundancyEnabled() ? "Enabled" : "Disabled"));
		// The sync and firmware rows appear only while redundancy is enabled.
		if (isRedundancyEnabled()) {
			sb.append(String.format(f, "Sync Status", getSyncStatus()));
			// The 0xFF masks make bytes above 127 print unsigned, and the minor part is padded to
			// two digits. For example, {2, 5} prints "2.05".
			sb.append(String.format(f, "Other CMM FW", (fwVersion[0] & 0xFF) + "." + String.format("%02d", fwVersion[1] & 0xFF)));
		}
		return sb.toString();
	}
}
