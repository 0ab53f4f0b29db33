package com.velvera.ipmi.nm.sensor;

import com.velvera.ipmi.ByteUtility;

/**
 * A sensor as read by Get Sensor Reading (reply without completion code): byte 0 the reading,
 * byte 1 the flags (bit 6 scanning enabled, bit 5 reading unavailable), bytes 2-3 the threshold
 * or discrete state bits.
 */
public abstract class Sensor {
	public enum STATUS {
		NORMAL, UNAVAILABLE, DISABLED
	}

	protected final SensorDefine define;
	protected final byte[] data;

	protected Sensor(SensorDefine define, byte[] data) {
		this.define = define;
		this.data = data == null ? new byte[0] : data;
	}

	public STATUS getStatus() {
		if (data.length < 2 || (data[1] & 0x20) == 0x20)
			return STATUS.UNAVAILABLE;
		if ((data[1] & 0x40) == 0)
			return STATUS.DISABLED;
		return STATUS.NORMAL;
	}

	public String getId() {
		return ByteUtility.byteToHex((byte) define.getId()) + "h";
	}

	public String getName() {
		return define.getName();
	}

	public String getReadingDataString() {
		return ByteUtility.bytesToHex(data);
	}
}
