/*
 * The CA mode 3 variant, whose only CA file is the server certificate, held in one static array.
 */
package com.velvera.ipmi.stunnel;

public class CAModeThree extends CAModeInterface {
	public static final String CASERVER_FILE = "serverMode3.crt";	
	private static final String[] CAfileNames = { CASERVER_FILE};

	public CAModeThree(int mode) {
		super(mode);
	}

	@Override
	String[] CASource() {
		return CAfileNames;
	}

	public static String[] getCAfileNames() {
		return CAfileNames;
	}

}
