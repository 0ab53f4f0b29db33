package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B1DRI node board: 37 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (444 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B1DRI extends SlotSensorBoard {
	/**
	 * Only slot count given to SlotSensorBoard; changing it changes bytes read and rows.
	 */
	public static final int SENSOR_COUNT = 37;

	public SB_B1DRI() {
		super(SENSOR_COUNT);
	}
}
