package com.velvera.ipmi.blade;

/**
 * A QDR InfiniBand module: type 1 switch, type 2 pass-through.
 */
public class IBQDREntity extends AbstractSwitchEntity {
	public boolean isIBQDR() {
		return type == 1;
	}

	public boolean isIBQDRPassThru() {
		return type == 2;
	}

	public byte getSwitchTemp() {
		return (byte) temperature;
	}

	@Override
	protected String label() {
		// Every type other than 2, including 0, is labelled "IBQDR".
		return isIBQDRPassThru() ? "IBQDR PT" : "IBQDR";
	}
}
