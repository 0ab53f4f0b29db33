/*
 * Holds one blade slot's state from two CMM records. fromRaw fills presence, power bits,
 * temperature, error, watts and alias, and fromMiscRaw adds the BMC IP and BIOS version.
 * toFormatedString turns these into one table row under the header from toFormatedHeader. The text
 * helper is also used by AbstractSwitchEntity to read its model name.
 */
package com.velvera.ipmi.blade;

/**
 * One blade slot of a SuperBlade chassis.
 * Layout: present(1) power(1: bit0 12V enabled, bit1 3.3V good, bit2 BMC (SIM card) detect pin,
 * bit3 UID on, bit4 KVM owner) temperature(1) error(1) watts(2, LSB first) alias(16).
 * Misc record: bmcIP(4) biosVersion(16).
 */
public class BladeEntity {
	byte[] raw = new byte[0];
	int moduleIndex;
	byte present;
	byte power;
	byte temperature;
	byte error;
	int watts;
	String alias = "";
	/**
	 * Stays "N/A" until fromMiscRaw receives at least 4 bytes.
	 */
	String bmcIP = "N/A";
	String biosVersion = "N/A";

	public void fromRaw(byte[] raw) {
		this.raw = raw;
		// Under 6 bytes only present is cleared, and the other fields keep their earlier values.
		if (raw.length < 6) {
			present = 0;
			return;
		}
		present = raw[0];
		power = raw[1];
		temperature = raw[2];
		error = raw[3];
		// Unsigned little-endian: bytes 2C 01 give 300 watts.
		watts = (raw[4] & 0xFF) | ((raw[5] & 0xFF) << 8);
		// The alias is limited to 16 bytes and to what the record holds: a 10-byte record gives 4
		// alias bytes.
		alias = raw.length > 6 ? text(raw, 6, Math.min(16, raw.length - 6)) : "";
	}

	public void fromMiscRaw(byte[] raw) {
		if (raw.length >= 4) {
			bmcIP = (raw[0] & 0xFF) + "." + (raw[1] & 0xFF) + "." + (raw[2] & 0xFF) + "." + (raw[3] & 0xFF);
		}
		if (raw.length > 4) {
			biosVersion = text(raw, 4, Math.min(16, raw.length - 4));
		}
	}

	static String text(byte[] b, int from, int len) {
		int end = from;
		// Stops at the first zero byte or after len bytes. The caller must keep from+len inside b.
		// The bytes are decoded with the platform default charset.
		while (end < from + len && b[end] != 0) {
			end++;
		}
		return new String(b, from, end - from).trim();
	}

	public int getModuleIndex() {
		return moduleIndex;
	}

	public void setModuleIndex(int moduleIndex) {
		this.moduleIndex = moduleIndex;
	}

	public byte getPresent() {
		return present;
	}

	public boolean isV12vEnable() {
		return (power & 0x01) != 0;
	}

	public boolean isV3_3v() {
		return (power & 0x02) != 0;
	}

	public boolean isSimCardDetectPin() {
		return (power & 0x04) != 0;
	}

	public boolean isUIDOn() {
		return (power & 0x08) != 0;
	}

	public boolean isKVMOwner() {
		return (power & 0x10) != 0;
	}

	public byte getTemperature() {
		return temperature;
	}

	public byte getError() {
		return error;
	}

	public int getWatts() {
		return watts;
	}

	public String getAlias() {
		return alias;
	}

	String formatTemplate = " %-5s | %-5s | %-3s | %-3s | %-7s | %-6s | %-15s | %-16s\n";

	public String toFormatedHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(formatTemplate, "Blade", "Power", "UID", "KVM", "Temp.", "Watts", "BMC IP", "Alias"));
		sb.append(String.format(formatTemplate, "-----", "-----", "---", "---", "-----", "-----", "------", "-----"));
		return sb.toString();
	}

	public String toFormatedString() {
		// Shows On only when both the 12V-enabled and 3.3V-good bits are set; power 0x01 alone
		// shows Off.
		String p = (isV12vEnable() && isV3_3v()) ? "On" : "Off";
		// As a signed byte, 0x81 is -127 and is treated like 0 as "no reading".
		String t = temperature == 0 || temperature == -127 ? "N/A" : temperature + "C";
		String w = watts > 0 ? "" + watts : "N/A";
		// The BMC IP is shown only when the BMC detect-pin bit (0x04) is set.
		return String.format(formatTemplate, moduleIndex, p, isUIDOn() ? "On" : "Off", isKVMOwner() ? "On" : "Off", t, w,
				isSimCardDetectPin() ? bmcIP : "N/A", alias);
	}
}
