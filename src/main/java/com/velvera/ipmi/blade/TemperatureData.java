package com.velvera.ipmi.blade;

/**
 * One temperature row of a blade: check result, sensor name, reading and high limit, already
 * formatted for the system temperature table.
 */
public class TemperatureData {
	private String status;
	private String sensor;
	private String reading;
	private String hiLimit;

	/**
	 * Every value is stored as a ready-made string. Nothing is parsed or range-checked here.
	 */
	public TemperatureData(String status, String sensor, String reading, String hiLimit) {
		this.status = status;
		this.sensor = sensor;
		this.reading = reading;
		this.hiLimit = hiLimit;
	}

	public String getStatus() {
		return status;
	}

	public String getSensor() {
		return sensor;
	}

	public String getReading() {
		return reading;
	}

	public String getHiLimit() {
		return hiLimit;
	}
}
