package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B2SD2 node board: 28 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (336 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B2SD2 extends SlotSensorBoard {
	/**
	 * Only slot count given to SlotSensorBoard; changing it changes bytes read and rows.
	 */
	public static final int SENSOR_COUNT = 28;

	public SB_B2SD2() {
		super(SENSOR_COUNT);
	}
}
