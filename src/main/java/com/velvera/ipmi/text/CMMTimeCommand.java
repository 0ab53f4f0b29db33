/*
 * Prints the SEL time of the CMM this session is connected to, read over the session's IPMI
 * interface. A null time gives status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMISELCommand;

/**
 * Clock of the connected CMM (its SEL time).
 */
public class CMMTimeCommand extends CMMIndexCommand {

	@Override
	protected String usage() {
		return "time";
	}

	@Override
	public void runCommand() throws Exception {
		if (!checkConnectedCMM()) {
			return;
		}
		String time = new IPMISELCommand(getIPMIInterface()).getSELTimeWithFormat();
		if (time == null) {
			MOut.G(this).println("Get CMM time failed");
			statusCode = 149;
			return;
		}
		MOut.G(this).println("CMM " + cmmIndex + " time: " + time);
		statusCode = 0;
	}
}
