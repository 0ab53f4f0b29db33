package com.velvera.ipmi.loc;

import java.nio.charset.StandardCharsets;

/**
 * Location tag of a managed system: data center, room, row and rack, the position number in the
 * rack (major.minor), the board, chassis, power and OS types, an OEM string, and the BMC IP that
 * is filled in when the tag is read (the IP is not stored in the SDR).
 */
public class TagLoc {
	/**
	 * Byte width of the OEM string field in the SDR record. setOEMString cuts to it and TagLocSDR
	 * pads to it.
	 */
	public static final int OEM_STRING_LENGTH = 16;

	/**
	 * Each table is indexed by the unsigned type byte, so entries must keep their positions.
	 * Inserting a name would rename every later stored value.
	 */
	public static final String[] MB_TYPES = {"Unknown", "UP", "DP", "MP", "Blade", "MicroBlade", "TwinPro", "FatTwin"};
	public static final String[] CHASSIS_TYPES = {"Unknown", "Tower", "1U", "2U", "3U", "4U", "Blade", "Twin", "Other"};
	public static final String[] POWER_TYPES = {"Unknown", "Single", "Redundant", "Shared"};
	public static final String[] OS_TYPES = {"Unknown", "Windows", "Linux", "VMware", "Other"};

	public int dataCenter = 0;
	public int room = 0;
	public int row = 0;
	public int rack = 0;
	public byte majorNumber = 0;
	public byte minorNumber = 0;
	public byte mbType = 0;
	public byte chassisType = 0;
	public byte powerType = 0;
	public byte osType = 0;
	private String oemString = "";
	private String ip = "";

	public void setIP(String ip) {
		// A null IP is stored as "", so toString never prints "null" for it.
		this.ip = (ip == null) ? "" : ip;
	}

	public String getIP() {
		return ip;
	}

	/**
	 * Keeps at most OEM_STRING_LENGTH bytes of the string, the room it has in the record.
	 */
	public void setOEMString(String oemString) {
		if (oemString == null)
			oemString = "";
		// When the string is cut, non-ASCII characters come back as '?'. A string of 16 bytes or
		// fewer is kept exactly as given.
		byte[] raw = oemString.getBytes(StandardCharsets.US_ASCII);
		if (raw.length > OEM_STRING_LENGTH)
			oemString = new String(raw, 0, OEM_STRING_LENGTH, StandardCharsets.US_ASCII);
		this.oemString = oemString;
	}

	public String getOEMString() {
		return oemString;
	}

	public String getNumberString() {
		// Each byte is masked to 0..255, so major 1 and minor 200 give "1.200", not "1.-56".
		return (majorNumber & 0xFF) + "." + (minorNumber & 0xFF);
	}

	private static String name(String[] names, byte value) {
		int v = value & 0xFF;
		// A value past the end of the table prints in hex. For example, chassis type 9 gives
		// "0x09".
		return v < names.length ? names[v] : "0x" + String.format("%02X", v);
	}

	public String getMBTypeString() {
		return name(MB_TYPES, mbType);
	}

	public String getChassisTypeString() {
		return name(CHASSIS_TYPES, chassisType);
	}

	public String getPowerTypeString() {
		return name(POWER_TYPES, powerType);
	}

	public String getOSTypeString() {
		return name(OS_TYPES, osType);
	}

	/**
	 * One line for the shell prompt: DC-Room-Row-Rack-Number.
	 */
	public String toShortFormatedString() {
		// For example, DC 1, room 2, row 3, rack 4 and number 5.0 give "DC1-R2-3-4-5.0".
		return "DC" + dataCenter + "-R" + room + "-" + row + "-" + rack + "-" + getNumberString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%-12s: %s%n", "IP", ip));
		sb.append(String.format("%-12s: %d%n", "Data Center", dataCenter));
		sb.append(String.format("%-12s: %d%n", "Room", room));
		sb.append(String.format("%-12s: %d%n", "Row", row));
		sb.append(String.format("%-12s: %d%n", "Rack", rack));
		sb.append(String.format("%-12s: %s%n", "Number", getNumberString()));
		sb.append(String.format("%-12s: %s%n", "MB Type", getMBTypeString()));
		sb.append(String.format("%-12s: %s%n", "Chassis", getChassisTypeString()));
		sb.append(String.format("%-12s: %s%n", "Power", getPowerTypeString()));
		sb.append(String.format("%-12s: %s%n", "OS", getOSTypeString()));
		sb.append(String.format("%-12s: %s", "OEM String", oemString));
		return sb.toString();
	}
}
