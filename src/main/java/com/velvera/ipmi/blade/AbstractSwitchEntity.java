/*
 * Parses the fixed 36-byte record shared by the switch-like modules and renders it as two table
 * rows. The first row shows power, temperature, IP, MAC and firmware; the second shows the model
 * name. Subclasses supply the row label through label() and can change the shown temperature by
 * overriding tableTemperature. BladeSystemEntity prints each header once, before the first present
 * module, and prints the second table only when showModelName is set on some present module.
 */
package com.velvera.ipmi.blade;

/**
 * Common record of the switch-like chassis modules (gigabit, 10G, InfiniBand, CMM).
 * Layout: present(1) initialized(1) type(1) flag(1) reserve3(1) powerOn(1) temperature(2, LSB
 * first) ip(4) mac(6) firmware(2) modelName(16). showModelName is set when the module reports a
 * model name, and the second table line shows it.
 */
public abstract class AbstractSwitchEntity {
	public static final int LENGTH = 36;

	byte[] raw = new byte[0];
	int moduleIndex;
	byte present;
	byte initialized;
	byte type;
	byte flag;
	byte reserve3;
	byte powerOn;
	int temperature;
	byte[] ip = new byte[4];
	byte[] mac = new byte[6];
	byte[] firmware = new byte[2];
	String modelName = "";
	public boolean showModelName = false;

	public void fromRaw(byte[] raw) {
		this.raw = raw;
		// A short record only clears present. Every other field keeps its earlier or initial
		// value.
		if (raw.length < LENGTH) {
			present = 0;
			return;
		}
		present = raw[0];
		initialized = raw[1];
		type = raw[2];
		flag = raw[3];
		reserve3 = raw[4];
		powerOn = raw[5];
		// Read as a signed 16-bit value: bytes 81 FF give -127, which the table shows as N/A, the
		// same as 0.
		temperature = (short) ((raw[6] & 0xFF) | ((raw[7] & 0xFF) << 8));
		System.arraycopy(raw, 8, ip, 0, 4);
		System.arraycopy(raw, 12, mac, 0, 6);
		System.arraycopy(raw, 18, firmware, 0, 2);
		// The model name takes bytes 20 to 35, so it ends on the last byte of a LENGTH record.
		modelName = BladeEntity.text(raw, 20, 16);
		showModelName = modelName.length() > 0;
	}

	public void setModuleIndex(int moduleIndex) {
		this.moduleIndex = moduleIndex;
	}

	public int getModuleIndex() {
		return moduleIndex;
	}

	public byte getPresent() {
		return present;
	}

	public byte getInitialized() {
		return initialized;
	}

	public byte getFlag() {
		return flag;
	}

	public byte getReserve3() {
		return reserve3;
	}

	public boolean isPowerOn() {
		return powerOn == 1;
	}

	public String getIP() {
		return (ip[0] & 0xFF) + "." + (ip[1] & 0xFF) + "." + (ip[2] & 0xFF) + "." + (ip[3] & 0xFF);
	}

	public String getMAC() {
		// Bytes with the high bit set print as two hex digits: 0xAB gives "ab".
		return String.format("%02x:%02x:%02x:%02x:%02x:%02x", mac[0], mac[1], mac[2], mac[3], mac[4], mac[5]);
	}

	public String getFirmware() {
		// The minor part is padded to two digits: bytes 1 and 5 give "1.05".
		return (firmware[0] & 0xFF) + "." + String.format("%02d", firmware[1] & 0xFF);
	}

	public String getModelName() {
		return modelName;
	}

	/**
	 * Temperature for the table, Celsius.
	 */
	protected int tableTemperature() {
		return temperature;
	}

	protected abstract String label();

	String formatTemplate = " %-12s | %-5s | %-7s | %-15s | %-17s | %-5s\n";
	String formatTemplate2 = " %-12s | %-20s\n";

	public String toFormatedHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(formatTemplate, "Module", "Power", "Temp.", "IP", "MAC", "F/W"));
		sb.append(String.format(formatTemplate, "------", "-----", "-----", "--", "---", "---"));
		return sb.toString();
	}

	public String toFormatedString() {
		int t = tableTemperature();
		// Temperatures of 0 and -127 both mean no reading and print as N/A. The first column is
		// label() followed by the 1-based module index.
		return String.format(formatTemplate, label() + " " + moduleIndex, isPowerOn() ? "On" : "Off",
				(t == 0 || t == -127) ? "N/A" : t + "C", getIP(), getMAC(), getFirmware());
	}

	public String toFormatedHeaderLine2() {
		return String.format(formatTemplate2, "Module", "Model Name") + String.format(formatTemplate2, "------", "----------");
	}

	public String toFormatedStringLine2() {
		return String.format(formatTemplate2, label() + " " + moduleIndex, modelName);
	}
}
