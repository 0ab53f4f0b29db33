package com.velvera.ipmi.nm.sensor;

/**
 * A discrete sensor: its state is the set of asserted offsets in bytes 2-3 of the reading.
 */
public class DiscreteSensor extends Sensor {

	public DiscreteSensor(SensorDefine define, byte[] data) {
		super(define, data);
	}

	/** Asserted state offsets (bits 0-14). */
	public int getStates() {
		// Missing bytes count as no state asserted. Bit 7 of byte 3 is masked off. For example,
		// 05h, 81h gives 105h, meaning states 0, 2 and 8.
		int states = data.length > 2 ? data[2] & 0xFF : 0;
		if (data.length > 3)
			states |= (data[3] & 0x7F) << 8;
		return states;
	}

	public String getSensorStateDesc() {
		// Disabled or unavailable sensors show "N/A" rather than whatever state bits they carry.
		if (getStatus() != STATUS.NORMAL)
			return "N/A";
		int states = getStates();
		if (states == 0)
			return "No state asserted";
		StringBuilder sb = new StringBuilder("State");
		for (int i = 0; i < 15; i++) {
			if ((states & (1 << i)) != 0)
				sb.append(" ").append(i);
		}
		return sb.toString();
	}
}
