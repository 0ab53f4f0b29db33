package com.velvera.ipmi.microblade;

/**
 * Sizes of a MicroBlade enclosure: how many blade slots the CMM reports on.
 */
public class MicroBladeModuleConfig {
	/** Blade slots A1-A14 and B1-B14. */
	public int maxBladeSize = 28;
}
