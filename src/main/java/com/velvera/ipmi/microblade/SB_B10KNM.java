package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B10KNM node board: 42 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (504 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B10KNM extends SlotSensorBoard {
	/**
	 * Slot count for SlotSensorBoard: 42 slots of 12 bytes give the 504-byte record.
	 */
	public static final int SENSOR_COUNT = 42;

	public SB_B10KNM() {
		super(SENSOR_COUNT);
	}
}
