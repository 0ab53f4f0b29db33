package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIGlobalCommand;

/**
 * Cold reset of the connected CMM; the CMM drops the session while it restarts.
 */
public class CMMResetCommand extends CMMIndexCommand {

	@Override
	protected String usage() {
		return "reset";
	}

	/**
	 * Reports Done with status 0 only when the reset is accepted, and Failed with status 149
	 * otherwise.
	 */
	@Override
	public void runCommand() throws Exception {
		if (!checkConnectedCMM()) {
			return;
		}
		if (new IPMIGlobalCommand(getIPMIInterface()).coldReset()) {
			// Set only after the reset is accepted. The CMM drops the session while it restarts.
			ignoreSessionClose(true);
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
			statusCode = 149;
		}
	}
}
