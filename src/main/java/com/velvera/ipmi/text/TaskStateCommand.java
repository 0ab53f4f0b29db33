/*
 * Prints the state of the task whose ID is the first parameter, as a string.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task state <taskID>
 */
public class TaskStateCommand extends TaskAbstractCommand {

	@Override
	protected String usage() {
		return "state <taskID>";
	}

	@Override
	protected void run(BTask task) throws Exception {
		MOut.G(this).println(task.getStateString());
	}
}
