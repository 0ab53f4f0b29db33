package com.velvera.ipmi.stunnel;

public class CAModeNone extends CAModeInterface {

	/**
	 * No certificates: the tunnel is encrypted but neither side is verified.
	 */
	private static final String[] CAfileNames = {};

	public CAModeNone(int mode) {
		super(mode);
	}

	@Override
	String[] CASource() {
		return CAfileNames;
	}

}
