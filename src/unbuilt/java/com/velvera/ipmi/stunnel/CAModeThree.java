/*
 * Handler for CA mode 3 whose only certificate source is server.crt; CASource and getCAfileNames
 * both return the same static array rather than copies, so a change to an element is seen by both.
 */
package com.velvera.ipmi.stunnel;

public class CAModeThree extends CAModeInterface {
	public static final String CASERVER_FILE = "server.crt";
	
	private static final String[] CAfileNames = new String[] {CASERVER_FILE};
	
	public CAModeThree(int CAMode) {
		super(CAMode);
	}
	
	@Override
	String[] CASource() { return CAfileNames; }
	
	public static String[] getCAfileNames() {
		return CAfileNames;
	}
}
