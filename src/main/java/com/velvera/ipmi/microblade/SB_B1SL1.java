package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B1SL1 node board: 21 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (252 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B1SL1 extends SlotSensorBoard {
	/**
	 * Only slot count given to SlotSensorBoard; changing it changes bytes read and rows.
	 */
	public static final int SENSOR_COUNT = 21;

	public SB_B1SL1() {
		super(SENSOR_COUNT);
	}
}
