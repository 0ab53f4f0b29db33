package com.velvera.ipmi.stunnel;

public class CAModeOne extends CAModeInterface {

	/**
	 * Client certificate and key, no server check.
	 */
	private static final String[] CAfileNames = { BaseStunnel.CACERT_FILE, BaseStunnel.CAEKY_FILE };

	public CAModeOne(int mode) {
		super(mode);
	}

	@Override
	String[] CASource() {
		return CAfileNames;
	}

}
