/*
 * Decodes the two bytes of a Get ACPI Power State response and turns each power state into a short
 * name and a longer description. fromRaw fills both fields; the four text getters switch on them,
 * with a fallback for codes they do not list.
 */
package com.velvera.ipmi;

/**
 * Get ACPI Power State response (IPMI 2.0 20.7): system power state and device power state.
 */
public class ACPIInfo {

	/**
	 * Seven-bit state codes, 0 to 7Fh after the mask in fromRaw.
	 */
	byte systemState;
	byte deviceState;

	/**
	 * Bit 7 of each byte is masked off, so 85h reads as 05h and gives "S5/G2". A missing byte
	 * leaves its state 0, so an empty response reads as S0/G0 "working" and D0 "fully on".
	 */
	public static ACPIInfo fromRaw(byte[] raw) {
		ACPIInfo info = new ACPIInfo();
		if (raw.length > 0)
			info.systemState = (byte) (raw[0] & 0x7F);
		if (raw.length > 1)
			info.deviceState = (byte) (raw[1] & 0x7F);
		return info;
	}

	/**
	 * Never negative, since fromRaw keeps only the low seven bits.
	 */
	public int getSystemState() {
		return systemState;
	}

	public int getDeviceState() {
		return deviceState;
	}

	public String getSystemStateInfo() {
		switch (systemState) {
		case 0x00: return "S0/G0";
		case 0x01: return "S1";
		case 0x02: return "S2";
		case 0x03: return "S3";
		case 0x04: return "S4";
		case 0x05: return "S5/G2";
		case 0x06: return "S4/S5";
		case 0x07: return "G3";
		case 0x08: return "sleeping";
		case 0x09: return "G1 sleeping";
		case 0x0A: return "override";
		case 0x20: return "Legacy On";
		case 0x21: return "Legacy Off";
		case 0x2A: return "unknown";
		// Codes not listed come back as hex with an "h" suffix: 10h gives "10h".
		default: return ByteUtility.byteToHex(systemState) + "h";
		}
	}

	public String getSystemStateDescription() {
		switch (systemState) {
		case 0x00: return "working";
		case 0x01: return "hardware context maintained, typically equates to processor/chip set clocks stopped";
		case 0x02: return "typically equates to stopped clocks with processor/cache context lost";
		case 0x03: return "typically equates to \"suspend-to-RAM\"";
		case 0x04: return "typically equates to \"suspend-to-disk\"";
		case 0x05: return "soft off";
		case 0x06: return "sent when message source cannot differentiate between S4 and S5";
		case 0x07: return "mechanical off";
		case 0x08: return "sleeping - cannot differentiate between S1-S3";
		case 0x09: return "sleeping - cannot differentiate between S1-S4";
		case 0x0A: return "S5 entered by override";
		case 0x20: return "Legacy On state";
		case 0x21: return "Legacy Soft-Off";
		case 0x2A: return "system power state unknown";
		// Unlisted codes such as 0Bh read as reserved here, while getSystemStateInfo shows them as
		// hex.
		default: return "reserved";
		}
	}

	public String getDeviceStateInfo() {
		switch (deviceState) {
		case 0x00: return "D0";
		case 0x01: return "D1";
		case 0x02: return "D2";
		case 0x03: return "D3";
		case 0x2A: return "unknown";
		default: return ByteUtility.byteToHex(deviceState) + "h";
		}
	}

	public String getDeviceStateDescription() {
		switch (deviceState) {
		case 0x00: return "fully on";
		case 0x01: return "low power state, device context may be lost";
		case 0x02: return "lower power than D1, device context typically lost";
		case 0x03: return "off, device context lost";
		case 0x2A: return "device power state unknown";
		default: return "reserved";
		}
	}
}
