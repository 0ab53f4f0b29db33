package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B1SA4F node board: 14 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (168 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B1SA4F extends SlotSensorBoard {
	/**
	 * Only slot count given to SlotSensorBoard; changing it changes the bytes read and the rows.
	 */
	public static final int SENSOR_COUNT = 14;

	public SB_B1SA4F() {
		super(SENSOR_COUNT);
	}
}
