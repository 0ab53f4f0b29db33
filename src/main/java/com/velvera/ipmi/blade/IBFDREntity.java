package com.velvera.ipmi.blade;

/**
 * An FDR InfiniBand switch (type 1). Its temperature field counts half degrees.
 */
public class IBFDREntity extends AbstractSwitchEntity {
	public boolean isIBFDR() {
		return type == 1;
	}

	/**
	 * Celsius from the half-degree reading.
	 */
	public int getSwitchTempFormula() {
		// Integer division truncates: a reading of 91 gives 45.
		return temperature / 2;
	}

	@Override
	protected int tableTemperature() {
		return getSwitchTempFormula();
	}

	@Override
	protected String label() {
		return "IBFDR";
	}
}
