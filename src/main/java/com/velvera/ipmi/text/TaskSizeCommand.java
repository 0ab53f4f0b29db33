package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTaskManager;

/**
 * task size: the number of tasks held.
 */
public class TaskSizeCommand extends Command {

	@Override
	public void execute() throws Exception {
		// The count comes from the manager and covers every task it holds.
		MOut.G(this).println("Task size : " + BTaskManager.getInstance().size());
		statusCode = 0;
	}
}
