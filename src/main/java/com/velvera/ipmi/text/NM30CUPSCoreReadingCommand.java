package com.velvera.ipmi.text;

/** Prints the CUPS core utilization (ME sensor BEh) in percent. */
public class NM30CUPSCoreReadingCommand extends NM30AbstractCommand {

	@Override
	public void runNM30Command() throws Exception {
		// The sensor number selects the core domain. printCUPSSensor sets statusCode.
		printCUPSSensor(0xBE);
	}
}
