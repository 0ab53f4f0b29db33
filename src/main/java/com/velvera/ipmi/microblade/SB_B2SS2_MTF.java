package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B2SS2_MTF node board: 20 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (240 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B2SS2_MTF extends SlotSensorBoard {
	/**
	 * One slot more than SB_B2SS2, so the two records differ by 12 bytes.
	 */
	public static final int SENSOR_COUNT = 20;

	public SB_B2SS2_MTF() {
		super(SENSOR_COUNT);
	}
}
