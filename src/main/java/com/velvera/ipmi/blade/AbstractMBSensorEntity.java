/*
 * Parses a blade's motherboard sensor block into parallel arrays indexed by sensor, then rates
 * each reading against its limits and formats it by type. fromRaw must run first; until then the
 * arrays are empty and flag is 0, so toFormatedString reports that no data is available. getStatus
 * is the single rule used by the table, by getTemperatures and by the failure list
 * BladeSystemEntity builds from these arrays.
 */
package com.velvera.ipmi.blade;

import java.util.ArrayList;

/**
 * Motherboard sensors of one blade as the CMM collects them.
 * Layout: flag(1, 0 = no data) count(1), then count records of RECORD_LENGTH bytes:
 * type(1: 1 temperature C, 2 voltage mV, 3 fan RPM) reading(2) low(2) high(2) (signed, LSB first)
 * name(16).
 */
public abstract class AbstractMBSensorEntity {
	public static final int RECORD_LENGTH = 23;
	public static final int TEMPERATURE = 1;
	public static final int VOLTAGE = 2;
	public static final int FAN = 3;

	protected byte[] raw = new byte[0];
	protected byte flag;
	protected int moduleIndex;
	protected int[] types = new int[0];
	protected int[] readings = new int[0];
	protected int[] lows = new int[0];
	protected int[] highs = new int[0];
	protected String[] names = new String[0];

	public void fromRaw(byte[] raw) {
		this.raw = raw;
		flag = raw.length > 0 ? raw[0] : 0;
		int count = raw.length > 1 ? raw[1] & 0xFF : 0;
		// Caps the declared count by the whole records actually present, so a short block is never
		// read past its end: 50 bytes hold (50-2)/23 = 2 records even if the count byte says 5.
		// Empty input gives 0.
		count = Math.min(count, (raw.length - 2) / RECORD_LENGTH);
		types = new int[count];
		readings = new int[count];
		lows = new int[count];
		highs = new int[count];
		names = new String[count];
		for (int i = 0; i < count; i++) {
			int p = 2 + i * RECORD_LENGTH;
			// The type byte is kept signed; any code other than 1, 2 or 3 falls to plain number
			// formatting in value().
			types[i] = raw[p];
			readings[i] = signed16(raw, p + 1);
			lows[i] = signed16(raw, p + 3);
			highs[i] = signed16(raw, p + 5);
			int end = p + 7;
			// The name ends at the first zero byte inside its 16 bytes, or after all 16 when there
			// is none.
			while (end < p + RECORD_LENGTH && raw[end] != 0) {
				end++;
			}
			names[i] = new String(raw, p + 7, end - p - 7).trim();
		}
	}

	static int signed16(byte[] b, int p) {
		// The cast to short sign-extends: bytes F6 FF give -10.
		return (short) ((b[p] & 0xFF) | ((b[p + 1] & 0xFF) << 8));
	}

	public byte getFlag() {
		return flag;
	}

	public void setModuleIndex(int moduleIndex) {
		this.moduleIndex = moduleIndex;
	}

	public int getModuleIndex() {
		return moduleIndex;
	}

	public String getStatus(int i) {
		// A high limit of 0 turns off the high check. The low limit has no such guard and is
		// always compared.
		if (readings[i] > highs[i] && highs[i] != 0) {
			return "High";
		}
		if (readings[i] < lows[i]) {
			return "Low";
		}
		return "OK";
	}

	protected String value(int type, int v) {
		switch (type) {
		case TEMPERATURE:
			return v + "C";
		case VOLTAGE:
			// Voltages come in millivolts: 12050 prints as 12.05V.
			return String.format("%.2fV", v / 1000.0);
		case FAN:
			return v + " RPM";
		default:
			return "" + v;
		}
	}

	public ArrayList<TemperatureData> getTemperatures() {
		ArrayList<TemperatureData> list = new ArrayList<>();
		for (int i = 0; i < types.length; i++) {
			if (types[i] == TEMPERATURE) {
				// Rounded Fahrenheit: 38C gives 100.4, shown as 100F. Values under 100 get a
				// leading space so the column lines up.
				long f = Math.round(1.8 * readings[i] + 32);
				long hf = Math.round(1.8 * highs[i] + 32);
				list.add(new TemperatureData(getStatus(i), names[i], readings[i] + "C/" + (f < 100 ? " " : "") + f + "F",
						highs[i] + "C/" + (hf < 100 ? " " : "") + hf + "F"));
			}
		}
		return list;
	}

	String formatTemplate = " %-6s | %-20s | %12s | %12s | %12s\n";

	public String toFormatedString() {
		if (flag == 0) {
			return "Sensor data not available\n";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(String.format(formatTemplate, "Status", "Sensor", "Reading", "Low Limit", "High Limit"));
		sb.append(String.format(formatTemplate, "------", "------", "-------", "---------", "----------"));
		for (int i = 0; i < types.length; i++) {
			sb.append(String.format(formatTemplate, getStatus(i), names[i], value(types[i], readings[i]), value(types[i], lows[i]),
					value(types[i], highs[i])));
		}
		return sb.toString();
	}
}
