package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskFactory;
import com.velvera.ipmi.task.BTaskManager;

/**
 * task run &lt;command...&gt;: runs one command line against the current host as a background
 * task and prints its task ID.
 */
public class TaskRunCommand extends Command {

	@Override
	public void execute() throws Exception {
		if (parameters == null || parameters.length == 0) {
			MOut.G(this).println("Usage: task run <command...>");
			statusCode = 147;
			return;
		}
		// The task gets the current connection's IP and credentials, and its own copy of the
		// parameter array.
		BTask task = BTaskFactory.createBTask(config.getIp(), config.getUserName(), config.getPassword(), parameters.clone());
		BTaskManager.getInstance().execute(task);
		// The ID is printed once the manager has the task, so it can be passed to the other task
		// commands.
		MOut.G(this).println("TaskID : " + task.taskID + " [Command : " + task.getShortCommandString() + "]");
		statusCode = 0;
	}
}
