package com.velvera.ipmi.blade;

/**
 * A 10G module in a switch bay: type 1 is a 10G switch, type 2 a 10G pass-through.
 */
public class TenGSwitchEntity extends AbstractSwitchEntity {
	public boolean is10GSwitch() {
		return type == 1;
	}

	public boolean is10GPassThru() {
		return type == 2;
	}

	public byte getSwitchTemperature() {
		return (byte) temperature;
	}

	@Override
	protected String label() {
		// Every type other than 2, including an empty bay, is labelled "10G SW".
		return is10GPassThru() ? "10G PT" : "10G SW";
	}
}
