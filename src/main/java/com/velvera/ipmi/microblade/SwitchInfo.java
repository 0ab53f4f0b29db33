/*
 * Decodes one switch module's fixed record into fields, then prints it in two ways. One is a pair
 * of 7U table rows, each with its own header. The other is a two-column Item/Value table. The
 * static getIndex overloads translate between the slot labels A1, A2, B1, B2 and 0..3. The print
 * methods feed the inherited numeric index through getIndex(int), so a slot index outside 0..3
 * prints "null" as its label.
 */
package com.velvera.ipmi.microblade;

import com.velvera.ipmi.ByteUtility;

/**
 * Status of one MicroBlade switch module. Switch slots are labelled A1, A2, B1, B2 (0..3).
 * Layout: present(1) powerStatus(1) status(1, bit4 = system OK) temperature(1) type(1) ip(4)
 * mask(4) gateway(4) mac(6) modelName(16) fwVersion(2).
 */
public class SwitchInfo extends AbstractModuleInfo {
	/**
	 * This is the sum of the layout widths: 5 single bytes + 4 + 4 + 4 + 6 + 16 + 2 = 41.
	 */
	public static final int LENGTH = 41;

	public byte present;
	public byte powerStatus;
	public byte status;
	public byte temperature;
	public byte type;
	public byte[] ip = new byte[4];
	public byte[] mask = new byte[4];
	public byte[] gateway = new byte[4];
	public byte[] mac = new byte[6];
	public byte[] modelName = new byte[16];
	public byte[] fwVersion = new byte[2];

	@Override
	public void fromRaw(byte[] raw) {
		super.fromRaw(raw);
		// Each field starts where the previous one ended, so changing one width or the order
		// shifts every later field.
		int index = 0;
		present = raw[index++];
		powerStatus = raw[index++];
		status = raw[index++];
		temperature = raw[index++];
		type = raw[index++];
		ip = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		mask = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		gateway = ByteUtility.getBytes(raw, index, 4);
		index += 4;
		mac = ByteUtility.getBytes(raw, index, 6);
		index += 6;
		modelName = ByteUtility.getBytes(raw, index, 16);
		index += 16;
		fwVersion = ByteUtility.getBytes(raw, index, 2);
	}

	public boolean isPresent() {
		return present != 0;
	}

	/**
	 * Only the value 1 counts as powered on.
	 */
	public boolean getPowerStatus() {
		return powerStatus == 1;
	}

	/**
	 * Masks bit 4 (0x10) of the status byte, whatever the other bits hold.
	 */
	public boolean getBit4_SysOK() {
		return (status & 0x10) != 0;
	}

	public String getModelName() {
		return toText(modelName);
	}

	/**
	 * Joins the six bytes as hex with a colon between each pair, and none after the last.
	 */
	public String getMAC() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mac.length; i++) {
			sb.append(ByteUtility.byteToHex(mac[i]));
			if (i != mac.length - 1) {
				sb.append(":");
			}
		}
		return sb.toString();
	}

	public String getFWVersion() {
		// The major byte prints unsigned, and the minor byte is zero-padded. For example, {3, 7}
		// prints "3.07".
		return (fwVersion[0] & 0xFF) + "." + String.format("%02d", fwVersion[1] & 0xFF);
	}

	/**
	 * Maps A1, A2, B1, B2 (any case) to 0..3; any other label gives -1.
	 */
	public static final int getIndex(String index) {
		String[] labels = {"A1", "A2", "B1", "B2"};
		for (int i = 0; i < labels.length; i++) {
			// equalsIgnoreCase is false for null, so a null label also yields -1.
			if (labels[i].equalsIgnoreCase(index)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Reverse of getIndex(String); outside 0..3 gives null.
	 */
	public static final String getIndex(int index) {
		String[] labels = {"A1", "A2", "B1", "B2"};
		// Any value outside 0..3 returns null here.
		return (index < 0 || index >= labels.length) ? null : labels[index];
	}

	String statusTemplate1 = " %-5s | %-20s | %-5s | %-8s | %-9s\n";
	String statusTemplate2 = " %-5s | %-15s | %-15s | %-15s | %-17s\n";

	public String to7UStatusFormatedHeader1() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(statusTemplate1, "GBSW", "Model", "Power", "Status", "Temp."));
		sb.append(String.format(statusTemplate1, "----", "-----", "-----", "------", "-----"));
		return sb.toString();
	}

	public String to7UStatusFormatedString1() {
		// A temperature of 0 is shown as "N/A", not as 0C.
		return String.format(statusTemplate1, getIndex(getIndex()), getModelName(), powerStatus == 1 ? "On" : "Off",
				getBit4_SysOK() ? "OK" : "Error", temperature == 0 ? "N/A" : temperature + "C");
	}

	public String to7UStatusFormatedHeaderLine2() {
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(statusTemplate2, "GBSW", "IP", "Netmask", "Gateway", "MAC"));
		sb.append(String.format(statusTemplate2, "----", "--", "-------", "-------", "---"));
		return sb.toString();
	}

	public String to7UStatusFormatedStringLine2() {
		// This is the second 7U row; its columns match to7UStatusFormatedHeaderLine2.
		return String.format(statusTemplate2, getIndex(getIndex()), toIP(ip), toIP(mask), toIP(gateway), getMAC());
	}

	public String toFormatedHeader() {
		// Uses the same two-column template as toFormatedString, so the header aligns with its
		// rows.
		String f = " %-30s | %20s \n";
		return String.format(f, "Item", "Value") + String.format(f, "----", "-----");
	}

	public String toFormatedString() {
		// An absent switch gives no rows at all, not even its slot label.
		if (!isPresent()) {
			return "";
		}
		String f = " %-30s | %20s \n";
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(f, "Switch", getIndex(getIndex())));
		sb.append(String.format(f, "Model Name", getModelName()));
		sb.append(String.format(f, "Power Status", powerStatus == 1 ? "On" : "Off"));
		sb.append(String.format(f, "System Status", getBit4_SysOK() ? "OK" : "Error"));
		sb.append(String.format(f, "Temperature", temperature == 0 ? "N/A" : temperature + "C"));
		sb.append(String.format(f, "IP", toIP(ip)));
		sb.append(String.format(f, "Netmask", toIP(mask)));
		sb.append(String.format(f, "Gateway", toIP(gateway)));
		sb.append(String.format(f, "MAC", getMAC()));
		sb.append(String.format(f, "FW Version", getFWVersion()));
		return sb.toString();
	}
}
