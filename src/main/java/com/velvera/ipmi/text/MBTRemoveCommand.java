package com.velvera.ipmi.text;

import com.velvera.ipmi.task.mbtauto.MBTAutomation;

/**
 * mbt remove &lt;taskID&gt;: forgets a found board whose task has ended, so that it is processed
 * again when next seen.
 */
public class MBTRemoveCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null || parameters.length < 1) {
			MOut.G(this).println("Usage: mbt remove <taskID>");
			// A missing task ID gives status 147. A refused remove gives 149 instead.
			statusCode = 147;
			return;
		}
		// remove returns false both for an unknown ID and for a task still running, so the message
		// names both cases.
		if (MBTAutomation.getInstance().remove(parameters[0])) {
			MOut.G(this).println("Task " + parameters[0] + " removed");
			statusCode = 0;
		} else {
			MOut.G(this).println("Task " + parameters[0] + " not found or still running");
			statusCode = 149;
		}
	}
}
