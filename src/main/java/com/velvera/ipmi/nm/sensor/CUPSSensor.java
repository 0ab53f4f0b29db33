package com.velvera.ipmi.nm.sensor;

/**
 * A CUPS utilization sensor (core BEh, IO BFh, memory C0h): the reading is the utilization in
 * percent (0-100), -1 when the ME has none.
 */
public class CUPSSensor extends ThresholdSensor {

	public CUPSSensor(SensorDefine define, byte[] data, SensorThreshold threshold) {
		super(define, data, threshold);
	}

	@Override
	public int getReading() {
		// A value above 100 is not a valid percentage, so it is reported as -1, the same as an
		// unavailable reading.
		int r = super.getReading();
		return r > 100 ? -1 : r;
	}
}
