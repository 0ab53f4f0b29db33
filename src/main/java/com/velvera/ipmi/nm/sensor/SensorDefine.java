package com.velvera.ipmi.nm.sensor;

/**
 * One sensor of the management engine: number, name, event/reading type (01h threshold, others
 * discrete), unit, and whether it only sends events (no reading to fetch).
 */
public class SensorDefine {
	private final int id;
	private final String name;
	private final byte eventType;
	private final String unit;
	private final boolean eventOnly;

	/**
	 * Common keys its sensor table by this id, so a repeated id replaces the earlier define.
	 */
	public SensorDefine(int id, String name, byte eventType, String unit, boolean eventOnly) {
		this.id = id;
		this.name = name;
		this.eventType = eventType;
		this.unit = unit;
		this.eventOnly = eventOnly;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public byte getEventType() {
		return eventType;
	}

	public String getUnit() {
		return unit;
	}

	public boolean isEventOnly() {
		return eventOnly;
	}
}
