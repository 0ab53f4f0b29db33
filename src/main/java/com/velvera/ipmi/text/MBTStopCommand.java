package com.velvera.ipmi.text;

import com.velvera.ipmi.task.mbtauto.MBTAutomation;

/**
 * mbt stop: stops scanning; task flows already started run to their end.
 */
public class MBTStopCommand extends Command {

	@Override
	public void execute() throws Exception {
		// Stopping when nothing runs is not an error; both branches end with status 0.
		if (!MBTAutomation.getInstance().isRunning()) {
			MOut.G(this).println("MBT process is not running");
		} else {
			MBTAutomation.getInstance().stop();
			MOut.G(this).println("MBT process stopped");
		}
		statusCode = 0;
	}
}
