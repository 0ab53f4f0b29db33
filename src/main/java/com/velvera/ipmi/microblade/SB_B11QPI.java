package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B11QPI node board: 100 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (1200 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B11QPI extends SlotSensorBoard {
	/**
	 * The largest slot count among these boards: 100 slots span 1200 bytes.
	 */
	public static final int SENSOR_COUNT = 100;

	public SB_B11QPI() {
		super(SENSOR_COUNT);
	}
}
