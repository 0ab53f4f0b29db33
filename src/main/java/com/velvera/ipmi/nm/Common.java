package com.velvera.ipmi.nm;

import com.velvera.ipmi.nm.sensor.SensorDefine;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tables shared by the Node Manager summary and sensor listings: the management engine's sensors
 * (by sensor number, in listing order) and the platform names by the minor product ID byte of the
 * ME's Get Device ID reply.
 */
public class Common {
	/** Event/reading type 01h: threshold sensor. */
	public static final byte THRESHOLD = 0x01;
	/** Sensor-specific/OEM discrete sensors of the ME. */
	public static final byte OEM_DISCRETE = 0x6F;

	public static final Map<Integer, SensorDefine> SENSOR_DEFINES;
	public static final Map<Integer, String> PRODUCT_NAME;

	static {
		// LinkedHashMap keeps insertion order, and that order is the listing order; a HashMap
		// would list the sensors in hash order instead.
		Map<Integer, SensorDefine> s = new LinkedHashMap<>();
		add(s, new SensorDefine(0x17, "SPS FW Health", OEM_DISCRETE, "", true));
		add(s, new SensorDefine(0x18, "NM Exception", OEM_DISCRETE, "", true));
		add(s, new SensorDefine(0x19, "NM Health", OEM_DISCRETE, "", true));
		add(s, new SensorDefine(0x1A, "NM Capabilities", OEM_DISCRETE, "", false));
		add(s, new SensorDefine(0x1B, "NM Alert Threshold Exceeded", OEM_DISCRETE, "", true));
		// Tjmax of the CPUs: 30h-33h the first CPU set, F7h-FAh the second
		for (int i = 0; i < 4; i++)
			add(s, new SensorDefine(0x30 + i, "CPU" + (i + 1) + " Tjmax", THRESHOLD, "C", false));
		// The second set is named CPU5 to CPU8. For example, i = 3 gives sensor FAh, "CPU8 Tjmax".
		for (int i = 0; i < 4; i++)
			add(s, new SensorDefine(0xF7 + i, "CPU" + (i + 5) + " Tjmax", THRESHOLD, "C", false));
		add(s, new SensorDefine(0xBE, "CUPS Core Utilization", THRESHOLD, "%", false));
		add(s, new SensorDefine(0xBF, "CUPS IO Utilization", THRESHOLD, "%", false));
		add(s, new SensorDefine(0xC0, "CUPS Memory Utilization", THRESHOLD, "%", false));
		// This is a read-only view, and the builder map s is not reachable after this block, so
		// the table cannot change.
		SENSOR_DEFINES = Collections.unmodifiableMap(s);

		Map<Integer, String> p = new HashMap<>();
		p.put(0x0B, "Romley");
		p.put(0x0E, "Grantley");
		p.put(0x10, "Purley");
		PRODUCT_NAME = Collections.unmodifiableMap(p);
	}

	/**
	 * Entries are keyed by the define's own number. A second define with the same number replaces
	 * the first but keeps the first one's place in the listing order.
	 */
	private static void add(Map<Integer, SensorDefine> m, SensorDefine s) {
		m.put(s.getId(), s);
	}
}
