package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B11SPE node board: 41 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (492 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B11SPE extends SlotSensorBoard {
	/**
	 * 41 slots of 12 bytes give the 492-byte record that SlotSensorBoard reads.
	 */
	public static final int SENSOR_COUNT = 41;

	public SB_B11SPE() {
		super(SENSOR_COUNT);
	}
}
