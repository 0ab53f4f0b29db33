package com.velvera.ipmi.text;

/** Prints the CUPS memory utilization (ME sensor C0h) in percent. */
public class NM30CUPSMemoryReadingCommand extends NM30AbstractCommand {

	@Override
	public void runNM30Command() throws Exception {
		// The sensor number selects the memory domain. printCUPSSensor sets statusCode.
		printCUPSSensor(0xC0);
	}
}
