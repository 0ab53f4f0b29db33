package com.velvera.ipmi.text;

/** Prints the CUPS IO utilization (ME sensor BFh) in percent. */
public class NM30CUPSIOReadingCommand extends NM30AbstractCommand {

	@Override
	public void runNM30Command() throws Exception {
		// The sensor number selects the IO domain. printCUPSSensor sets statusCode.
		printCUPSSensor(0xBF);
	}
}
