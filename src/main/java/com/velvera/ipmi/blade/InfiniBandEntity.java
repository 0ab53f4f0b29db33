package com.velvera.ipmi.blade;

/**
 * A (DDR) InfiniBand switch module; the record is AbstractSwitchEntity's.
 */
public class InfiniBandEntity extends AbstractSwitchEntity {
	/**
	 * Narrowed to a signed byte, so readings above 127 come back negative.
	 */
	public byte getTemperature() {
		return (byte) temperature;
	}

	@Override
	protected String label() {
		return "IB";
	}
}
