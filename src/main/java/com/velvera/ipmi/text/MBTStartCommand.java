package com.velvera.ipmi.text;

import com.velvera.ipmi.task.mbtauto.MBTAutomation;

/**
 * mbt start &lt;config file&gt;: starts the MBT ECO process in the background on the /24 network
 * of the current host (see MBTAutomation); "mbt status", "mbt found" and "mbt monitor" follow it.
 */
public class MBTStartCommand extends Command {

	@Override
	public void execute() throws Exception {
		// With no config file argument, only the usage line is printed and the command exits with
		// status 147.
		if (parameters == null || parameters.length < 1) {
			MOut.G(this).println("Usage: mbt start <config file>");
			statusCode = 147;
			return;
		}
		try {
			MBTAutomation.getInstance().start(parameters[0], config.getIp());
		} catch (Exception e) {
			// Any exception from start ends with status 149, so the network line below appears
			// only after a successful start.
			MOut.G(this).println("MBT process start failed: " + e.getMessage());
			statusCode = 149;
			return;
		}
		MOut.G(this).println("MBT process started on " + MBTAutomation.getInstance().getNetwork());
		MOut.G(this).println("Use \"mbt status\", \"mbt found\" or \"mbt monitor\" to follow it, \"mbt stop\" to stop it");
		statusCode = 0;
	}
}
