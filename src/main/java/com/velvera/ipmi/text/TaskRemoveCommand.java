/*
 * Removes the named task. When the manager refuses, the task's current state is printed and the
 * status is 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;

/**
 * task remove <taskID>
 */
public class TaskRemoveCommand extends TaskAbstractCommand {

	@Override
	protected String usage() {
		return "remove <taskID>";
	}

	@Override
	protected void run(BTask task) throws Exception {
		if (BTaskManager.getInstance().remove(task.taskID)) {
			MOut.G(this).println("Task " + task.taskID + " removed");
		} else {
			MOut.G(this).println("Task " + task.taskID + " is " + task.getStateString() + ", it can be removed after it ends");
			statusCode = 149;
		}
	}
}
