/*
 * Prints the end time of the task whose ID is the first parameter, as its display string.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task endTime <taskID>
 */
public class TaskEndTimeCommand extends TaskAbstractCommand {

	@Override
	protected String usage() {
		return "endTime <taskID>";
	}

	@Override
	protected void run(BTask task) throws Exception {
		MOut.G(this).println(task.getEndTimeDisplay());
	}
}
