/*
 * Decodes one power supply's status reply into fields and prints them as a table row whose header
 * uses the same formatTemplate, so the columns line up. Call fromRaw before the getters or
 * toFormatedString; until then they return only defaults.
 */
package com.velvera.ipmi.blade;

/**
 * One power supply of a SuperBlade chassis.
 * Layout: present(1) powerOn(1) temperature(1) temperatureHighLimit(1) fan1(2) fan2(2) watts(2)
 * (LSB first) dcCurrent(1, A) acCurrent(1, 0.1 A) firmware(1) error(1).
 */
public class PowerSupplyEntity {
	byte[] raw = new byte[0];
	int moduleIndex;
	byte present;
	byte powerOn;
	byte temperature;
	byte temperatureHighLimit;
	int fan1;
	int fan2;
	int watts;
	int dcCurrent;
	int acCurrent;
	byte firmware;
	byte error;

	public void fromRaw(byte[] raw) {
		this.raw = raw;
		// A reply under 14 bytes only clears present and leaves the other fields as they were, so
		// a reused object keeps its old readings.
		if (raw.length < 14) {
			present = 0;
			return;
		}
		present = raw[0];
		powerOn = raw[1];
		temperature = raw[2];
		temperatureHighLimit = raw[3];
		// Each 16-bit value takes its low byte first and is masked as unsigned: bytes 0x10 0x0E
		// give 0x0E10 = 3600.
		fan1 = (raw[4] & 0xFF) | ((raw[5] & 0xFF) << 8);
		fan2 = (raw[6] & 0xFF) | ((raw[7] & 0xFF) << 8);
		watts = (raw[8] & 0xFF) | ((raw[9] & 0xFF) << 8);
		dcCurrent = raw[10] & 0xFF;
		acCurrent = raw[11] & 0xFF;
		firmware = raw[12];
		error = raw[13];
	}

	public void setModuleIndex(int moduleIndex) {
		this.moduleIndex = moduleIndex;
	}

	public byte getPresent() {
		return present;
	}

	public boolean isPowerOn() {
		return powerOn == 1;
	}

	public byte getTemperature() {
		return temperature;
	}

	public byte getTemperatureHighLimit() {
		return temperatureHighLimit;
	}

	public byte getError() {
		return error;
	}

	String formatTemplate = " %-5s | %-5s | %6s | %6s | %-8s | %5s | %5s | %6s | %3s | %-6s\n";

	public String toFormatedHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(formatTemplate, "Power", "Power", "Fan 1", "Fan 2", "Temp.", "Watts", "DC", "AC", "F/W", "Status"));
		sb.append(String.format(formatTemplate, "-----", "-----", "-----", "-----", "-----", "-----", "--", "--", "---", "------"));
		return sb.toString();
	}

	public String toFormatedString() {
		// Fan, watt and current readings of zero, and a temperature of -127, print as N/A.
		// acCurrent counts tenths of an amp, so 23 prints as 2.3 A.
		return String.format(formatTemplate, moduleIndex, isPowerOn() ? "On" : "Off", fan1 == 0 ? "N/A" : "" + fan1,
				fan2 == 0 ? "N/A" : "" + fan2, temperature == -127 ? "N/A" : temperature + "C", watts > 0 ? "" + watts : "N/A",
				dcCurrent > 0 ? dcCurrent + " A" : "N/A", acCurrent > 0 ? String.format("%.1f A", acCurrent / 10.0) : "N/A",
				firmware & 0xFF, error == 0 ? "OK" : "Fail");
	}
}
