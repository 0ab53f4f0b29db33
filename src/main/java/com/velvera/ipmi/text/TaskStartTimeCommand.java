/*
 * Prints the start time of the task whose ID is the first parameter, as its display string.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task startTime <taskID>
 */
public class TaskStartTimeCommand extends TaskAbstractCommand {

	@Override
	protected String usage() {
		return "startTime <taskID>";
	}

	@Override
	protected void run(BTask task) throws Exception {
		MOut.G(this).println(task.getStartTimeDisplay());
	}
}
