package com.velvera.ipmi.stunnel;

public class CAModeTwo extends CAModeOne {

	/**
	 * Client certificate and key, and the server certificate that the BMC must present.
	 */
	private static final String[] CAfileNames = { BaseStunnel.CACERT_FILE, BaseStunnel.CAEKY_FILE, BaseStunnel.CASERVER_FILE };

	public CAModeTwo(int mode) {
		super(mode);
	}

	/**
	 * This replaces the inherited list with one that also holds the server certificate.
	 */
	@Override
	String[] CASource() {
		return CAfileNames;
	}

}
