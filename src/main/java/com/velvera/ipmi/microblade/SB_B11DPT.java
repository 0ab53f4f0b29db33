package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B11DPT node board: 54 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (648 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B11DPT extends SlotSensorBoard {
	/**
	 * Slot count handed to SlotSensorBoard: 54 * 12 = 648 bytes per record.
	 */
	public static final int SENSOR_COUNT = 54;

	public SB_B11DPT() {
		super(SENSOR_COUNT);
	}
}
