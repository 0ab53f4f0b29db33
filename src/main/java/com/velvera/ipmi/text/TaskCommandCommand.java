/*
 * Prints the stored command line of the task whose ID is the first parameter.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task command <taskID>
 */
public class TaskCommandCommand extends TaskAbstractCommand {

	@Override
	protected String usage() {
		return "command <taskID>";
	}

	@Override
	protected void run(BTask task) throws Exception {
		MOut.G(this).println(task.getCommandString());
	}
}
