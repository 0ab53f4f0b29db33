package com.velvera.ipmi.stunnel;

public class Linux32Stunnel extends BaseStunnel {

	/**
	 * Package-private, so instances are made from inside the stunnel package.
	 */
	Linux32Stunnel(String OSDircetory, int CAMode) {
		super();
		setOSDirectory(OSDircetory);
		createCASoruce(CAMode);
	}

	@Override
	String[] initialSource() {
		// Linux runs the system's stunnel (stunnel4) with the written config.
		String[] source = { "stunnel", "stunnel.conf" };
		return source;
	}

}
