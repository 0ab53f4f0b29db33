package com.velvera.ipmi.text;

import com.velvera.ipmi.text.deploy.DeployManager;

/**
 * deploy clear: stops every deploy task of this run, unmounts its ISO and forgets it, so that a
 * new deploy can start for the same IP.
 */
public class DeployClearCommand extends Command {

	@Override
	public void execute() throws Exception {
		int count = DeployManager.getInstance().clear();
		// A count of 0 prints the no-task message instead of "0 deploy task(s) cleared".
		MOut.G(this).println(count == 0 ? "No deploy task" : count + " deploy task(s) cleared");
		statusCode = 0;
	}
}
