/*
 * Decodes a fixed 32-byte little-endian logical drive record into public fields. It renders them
 * either as one table row under toTableFormatedHeader or as a two-column field listing. fromRaw
 * must succeed before the formatting methods give meaningful text. The row index is set through
 * setIndex and is not read from the block.
 */
package com.velvera.ipmi;

/**
 * One logical drive (virtual drive of a RAID controller) decoded from a little-endian block:
 * name (16 bytes), primary RAID level, secondary RAID level, RAID level qualifier, state,
 * size in 512-byte blocks (8 bytes), number of member drives, stripe size (2^n * 512 bytes),
 * target ID (2 bytes).
 */
public class HDDStatusLogical {
	public static final int RAW_LENGTH = 16 + 4 + 8 + 1 + 1 + 2;

	/**
	 * Indexed by the unsigned state byte; a state of 4 or more is labelled Unknown.
	 */
	public static String[] stateDescription = {"Offline", "Partially Degraded", "Degraded", "Optimal"};

	public String name;
	public byte primaryRaidLevel;
	public byte secondaryRaidLevel;
	public byte raidLevelQualifier;
	public byte state;
	public long blocks;
	public long size; // in GB
	public int numberOfDrives;
	public byte stripeSize;
	public int targetID;
	public int index;
	public byte[] raw;

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * False when the block is shorter than the layout.
	 */
	public boolean fromRaw(byte[] raw) {
		if (raw == null || raw.length < RAW_LENGTH)
			return false;
		int p = 0;
		int len = 0;
		// The name ends at the first zero byte or after 16 bytes, whichever comes first, and is
		// decoded with the platform default charset.
		while (len < 16 && raw[len] != 0)
			len++;
		name = new String(raw, 0, len).trim();
		p += 16;
		primaryRaidLevel = raw[p++];
		secondaryRaidLevel = raw[p++];
		raidLevelQualifier = raw[p++];
		state = raw[p++];
		blocks = 0;
		// Each byte is masked to a long before shifting, so a byte of 0x80 or more does not
		// sign-extend into the higher bits.
		for (int i = 0; i < 8; i++)
			blocks |= (raw[p + i] & 0xFFL) << (8 * i);
		p += 8;
		// Converts 512-byte blocks to whole GB: 512 is 2^9, so shifting by 21 divides by 2^30. For
		// example, 4194304 blocks (2^22) give 2, and any remainder below 1 GB is dropped.
		size = blocks >> 21;
		numberOfDrives = raw[p++] & 0xFF;
		stripeSize = raw[p++];
		// Two bytes, low byte first: 0x05 0x01 give 261.
		targetID = (raw[p] & 0xFF) | ((raw[p + 1] & 0xFF) << 8);
		this.raw = raw;
		return true;
	}

	public String getStateLabel() {
		int s = state & 0xFF;
		return s < stateDescription.length ? stateDescription[s] : "Unknown";
	}

	public String getStripeSizeLabel() {
		int n = stripeSize & 0xFF;
		// Exponents above 20 show as N/A, which keeps 512 << n small; n = 7 gives 65536 bytes.
		if (n > 20)
			return "N/A";
		return ByteUtility.readableFileSize(512L << n);
	}

	public static String toTableFormatedHeader() {
		String formatTemplate = " %5s | %-16s | %3s | %3s | %3s | %-18s | %-10s | %6s | %-8s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "Index", "Name", "PRL", "SRL", "RLQ", "State", "Size", "Drives", "Stripe"));
		header.append(String.format(formatTemplate, "-----", "----", "---", "---", "---", "-----", "----", "------", "------"));
		return header.toString();
	}

	public String toTableFormatedString() {
		String formatTemplate = " %5s | %-16s | %3s | %3s | %3s | %-18s | %-10s | %6s | %-8s\n";
		// Size is scaled back from whole GB to bytes for readableFileSize, so the truncation made
		// in fromRaw shows here too.
		return String.format(formatTemplate, "" + index, name, primaryRaidLevel & 0xFF, secondaryRaidLevel & 0xFF,
				raidLevelQualifier & 0xFF, getStateLabel(), ByteUtility.readableFileSize(size * 1024L * 1024L * 1024L),
				numberOfDrives, getStripeSizeLabel());
	}

	@Override
	public String toString() {
		String formatTemplate = " %-20s | %-20s\n";
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(formatTemplate, "Field", "Value"));
		sb.append(String.format(formatTemplate, "-----", "-----"));
		sb.append(String.format(formatTemplate, "Name", name));
		sb.append(String.format(formatTemplate, "Target ID", targetID));
		sb.append(String.format(formatTemplate, "Primary Raid Level", primaryRaidLevel & 0xFF));
		sb.append(String.format(formatTemplate, "Secondary Raid Level", secondaryRaidLevel & 0xFF));
		sb.append(String.format(formatTemplate, "Raid Level Qualifier", raidLevelQualifier & 0xFF));
		sb.append(String.format(formatTemplate, "State", getStateLabel()));
		sb.append(String.format(formatTemplate, "Size", ByteUtility.readableFileSize(size * 1024L * 1024L * 1024L)));
		sb.append(String.format(formatTemplate, "Drives", numberOfDrives));
		sb.append(String.format(formatTemplate, "Stripe Size", getStripeSizeLabel()));
		return sb.toString();
	}
}
