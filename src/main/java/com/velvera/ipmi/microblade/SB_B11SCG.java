package com.velvera.ipmi.microblade;

/**
 * Sensor record of the B11SCG node board: 28 sensor slots of {@link Sensor#SENSOR_LENGTH}
 * bytes (336 bytes), read in order. The CMM does not name this board's slots, so rows show the
 * slot number; an all-zero slot is not printed.
 */
public class SB_B11SCG extends SlotSensorBoard {
	/**
	 * Shared by both variants, because the constructor passes it whatever the variant.
	 */
	public static final int SENSOR_COUNT = 28;

	/**
	 * variant 0: board id 6969, variant 1: the CTF board (6973); both share the layout.
	 */
	int variant;

	/**
	 * Without an argument, variant 0 is chosen.
	 */
	public SB_B11SCG() {
		this(0);
	}

	public SB_B11SCG(int variant) {
		super(SENSOR_COUNT);
		this.variant = variant;
	}
}
