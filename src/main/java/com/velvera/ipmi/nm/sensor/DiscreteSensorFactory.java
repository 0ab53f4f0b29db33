package com.velvera.ipmi.nm.sensor;

/**
 * Makes the discrete sensor object for a sensor that is not of the threshold type.
 */
public class DiscreteSensorFactory {
	/**
	 * This always returns a plain DiscreteSensor, whatever the define says.
	 */
	public static DiscreteSensor getSensor(SensorDefine define, byte[] data) {
		return new DiscreteSensor(define, data);
	}
}
