package com.velvera.ipmi.nm.sensor;

/**
 * Get Sensor Thresholds reply (without completion code): byte 0 the readable mask (bit 0 lower
 * non-critical ... bit 5 upper non-recoverable), then lower NC, lower C, lower NR, upper NC,
 * upper C, upper NR. An empty one (no reply) has nothing readable.
 */
public class SensorThreshold {
	private byte mask;
	private int[] values = new int[6];

	public SensorThreshold() {
	}

	public SensorThreshold(byte[] data) {
		// A null or short reply leaves the mask at 0, so every get returns -1.
		if (data == null || data.length < 7)
			return;
		mask = data[0];
		for (int i = 0; i < 6; i++)
			values[i] = data[1 + i] & 0xFF;
	}

	/** Threshold i (0 lower NC ... 5 upper NR), or -1 when not readable. */
	public int get(int i) {
		// Valid for i from 0 to 5. Stored values are 0-255, so -1 can only mean the threshold is
		// not readable.
		return (mask & (1 << i)) != 0 ? values[i] : -1;
	}

	/** Lower critical, else lower non-critical, else -1. */
	public int getLowLimit() {
		return get(1) != -1 ? get(1) : get(0);
	}

	/** Upper critical, else upper non-critical, else -1. */
	public int getHighLimit() {
		return get(4) != -1 ? get(4) : get(3);
	}
}
