package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;

/**
 * Base of the "task" commands that read one background task by its ID (the first parameter):
 * prints the usage (status 147) without an ID and "Task not found" (149) for an unknown one.
 */
public abstract class TaskAbstractCommand extends Command {

	@Override
	public void execute() throws Exception {
		// Reset so an early return never reports an earlier run's status.
		statusCode = 0;
		// Subclasses may raise minParameters; the task ID is always parameters[0].
		if (parameters == null || parameters.length < minParameters()) {
			MOut.G(this).println("Usage: task " + usage());
			statusCode = 147;
			return;
		}
		BTask task = BTaskManager.getInstance().getBTask(parameters[0]);
		if (task == null) {
			MOut.G(this).println("Task " + parameters[0] + " not found");
			statusCode = 149;
			return;
		}
		// run is called only with a task that exists.
		run(task);
	}

	protected int minParameters() {
		return 1;
	}

	protected abstract String usage();

	protected abstract void run(BTask task) throws Exception;
}
