/*
 * Decodes the enclosure-wide record of power, inlet temperature, overheat and fan values, and
 * prints it as a two-column table. fromRaw reads fixed offsets 0..7, so it needs at least eight
 * bytes.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Enclosure-wide values from the CMM. Layout: totalPower(2, LSB first, W) availablePower(2, W)
 * inletTemp(1) overheat(1) fanMode(1) fanSpeed(1).
 */
public class SystemMiscInfo extends AbstractModuleInfo {
	public int totalPower;
	public int availablePower;
	public byte inletTemp;
	public byte overheat;
	public byte fanMode;
	public byte fanSpeed;

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		// Two power words are read least significant byte first. For example, bytes {0x20, 0x03}
		// give 0x0320 = 800 W.
		totalPower = ByteUtility.twoBytesToIntByLSBFirst(ByteUtility.getBytes(raw, 0, 2));
		availablePower = ByteUtility.twoBytesToIntByLSBFirst(ByteUtility.getBytes(raw, 2, 2));
		inletTemp = raw[4];
		overheat = raw[5];
		fanMode = raw[6];
		fanSpeed = raw[7];
	}

	String f = " %-30s | %20s \n";

	public String toFormatedHeader() {
		return String.format(f, "System", "Value") + String.format(f, "------", "-----");
	}

	public String toFormatedString() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(f, "Power Consumption", totalPower + " W"));
		sb.append(String.format(f, "Available Power", availablePower + " W"));
		// The value 0 is treated as no reading.
		sb.append(String.format(f, "Inlet Temperature", inletTemp == 0 ? "N/A" : inletTemp + "C"));
		sb.append(String.format(f, "Overheat", overheat == 0 ? "No" : "Yes"));
		// Any nonzero mode prints "Manual".
		sb.append(String.format(f, "Fan Mode", fanMode == 0 ? "Auto" : "Manual"));
		// The level is stored zero-based. It is read unsigned and then 1 is added, so 0 prints
		// level 1 and 0xFF prints 256.
		sb.append(String.format(f, "Fan Speed Level", (fanSpeed & 0xFF) + 1));
		return sb.toString();
	}
}
