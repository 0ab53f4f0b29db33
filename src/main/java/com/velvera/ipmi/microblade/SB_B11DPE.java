package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B11DPE node board: 62 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (744 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B11DPE extends SlotSensorBoard {
	/**
	 * Slot count for SlotSensorBoard: 62 slots of 12 bytes span 744 bytes.
	 */
	public static final int SENSOR_COUNT = 62;

	public SB_B11DPE() {
		super(SENSOR_COUNT);
	}
}
