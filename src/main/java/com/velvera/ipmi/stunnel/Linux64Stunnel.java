package com.velvera.ipmi.stunnel;

/** Same as the 32-bit one: Linux runs the system's stunnel (stunnel4) with the written config. */
public class Linux64Stunnel extends Linux32Stunnel {

	/**
	 * Adds nothing, so both architectures share one source list and CA setup.
	 */
	Linux64Stunnel(String OSDircetory, int CAMode) {
		super(OSDircetory, CAMode);
	}

}
