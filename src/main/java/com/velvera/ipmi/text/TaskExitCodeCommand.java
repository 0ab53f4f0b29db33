/*
 * Prints the exit code of the task whose ID is the first parameter, as its display string.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task exitCode <taskID>
 */
public class TaskExitCodeCommand extends TaskAbstractCommand {

	@Override
	protected String usage() {
		return "exitCode <taskID>";
	}

	@Override
	protected void run(BTask task) throws Exception {
		MOut.G(this).println(task.getExitCodeDisplay());
	}
}
