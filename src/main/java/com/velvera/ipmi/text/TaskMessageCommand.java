/*
 * Prints the collected output of the task whose ID is the first parameter.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task message <taskID>
 */
public class TaskMessageCommand extends TaskAbstractCommand {

	@Override
	protected String usage() {
		return "message <taskID>";
	}

	@Override
	protected void run(BTask task) throws Exception {
		MOut.G(this).println(task.getMessageDisplay(true));
	}
}
