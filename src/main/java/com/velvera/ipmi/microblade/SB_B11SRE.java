package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B11SRE node board: 33 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (396 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B11SRE extends SlotSensorBoard {
	/**
	 * Slot count for SlotSensorBoard: 33 slots, so 396 bytes per record.
	 */
	public static final int SENSOR_COUNT = 33;

	public SB_B11SRE() {
		super(SENSOR_COUNT);
	}
}
