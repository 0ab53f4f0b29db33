package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B10DRE node board: 51 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (612 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B10DRE extends SlotSensorBoard {
	/**
	 * Passed to SlotSensorBoard. Each added slot lengthens the expected record by 12 bytes.
	 */
	public static final int SENSOR_COUNT = 51;

	public SB_B10DRE() {
		super(SENSOR_COUNT);
	}
}
