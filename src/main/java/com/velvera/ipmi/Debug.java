package com.velvera.ipmi;

/* Trace switches of the IPMI layer; all off in a normal run. */
public class Debug {

	/** Traces each step of the blade system data collection (MicroBladeEntity). */
	public static boolean bladeSystemGetDataDebug = false;
}
