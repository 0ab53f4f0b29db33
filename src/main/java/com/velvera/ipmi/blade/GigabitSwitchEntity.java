package com.velvera.ipmi.blade;

/**
 * A gigabit switch module; the record is AbstractSwitchEntity's.
 */
public class GigabitSwitchEntity extends AbstractSwitchEntity {
	/**
	 * Narrowed to a signed byte, so readings above 127 come back negative.
	 */
	public byte getSwitchTemperature() {
		return (byte) temperature;
	}

	@Override
	protected String label() {
		return "GBSW";
	}
}
