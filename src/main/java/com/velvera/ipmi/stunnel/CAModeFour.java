/*
 * The CA mode 4 variant, listing its client certificate, client key and server certificate file
 * names. The instance method and the static getter return the same static array.
 */
package com.velvera.ipmi.stunnel;

public class CAModeFour extends CAModeInterface {

	public static final String CACERT_FILE = "client_v17.crt";

	public static final String CAEKY_FILE = "client_v17.key";

	public static final String CASERVER_FILE = "server_v17.crt";
	
	
	private static final String[] CAfileNames = { CACERT_FILE, CAEKY_FILE, CASERVER_FILE };

	public CAModeFour(int mode) {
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
