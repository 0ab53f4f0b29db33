package com.velvera.ipmi.nm.sensor;

/**
 * A threshold sensor of the management engine; its readings and thresholds are whole units (the
 * ME's sensors use M = 1, B = 0), -1 where there is none.
 */
public class ThresholdSensor extends Sensor {
	protected final SensorThreshold threshold;

	public ThresholdSensor(SensorDefine define, byte[] data, SensorThreshold threshold) {
		super(define, data);
		// A null threshold becomes an empty one, so both limits read -1.
		this.threshold = threshold == null ? new SensorThreshold() : threshold;
	}

	public int getReading() {
		// Only UNAVAILABLE gives -1; a DISABLED sensor still returns its raw byte.
		if (getStatus() == STATUS.UNAVAILABLE)
			return -1;
		return data[0] & 0xFF;
	}

	public int getLowLimit() {
		return threshold.getLowLimit();
	}

	public int getHighLimit() {
		return threshold.getHighLimit();
	}

	public String getUnit() {
		return define.getUnit();
	}
}
