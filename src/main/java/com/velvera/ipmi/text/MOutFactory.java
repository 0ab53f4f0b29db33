package com.velvera.ipmi.text;

/**
 * Makes the MOut instances that are bound to one Parser (MOut.addMOut): one that writes to the
 * screen and a log file, or one that collects the output in its buffer (background tasks).
 */
public class MOutFactory {

	/**
	 * This instance writes to System.out as well as to the log file named here.
	 */
	public static MOut createMOutInstanceWtihALogFile(String filename) {
		MOut mout = new MOut();
		mout.addPrintStream(System.out);
		mout.initLogFile(filename);
		return mout;
	}

	public static MOut createMOutInstanceWtihBufferOutput() {
		MOut mout = new MOut();
		mout.enableBufferOutput();
		return mout;
	}
}
