/*
 * Prints a table with one row per held task, or "No task" when none are held.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;

/**
 * task status: one line per task with its state, times, exit code and command.
 */
public class TaskStatusCommand extends Command {

	@Override
	public void execute() throws Exception {
		String[] ids = BTaskManager.getInstance().getTaskIDs();
		if (ids.length == 0) {
			MOut.G(this).println("No task");
			statusCode = 0;
			return;
		}
		// Every column is padded to a fixed width except Command, the last one, which is printed
		// in full.
		String format = "%-6s | %-8s | %-14s | %-14s | %-8s | %-12s | %s\n";
		MOut.G(this).printf(format, "TaskID", "State", "Start Time", "End Time", "Elapse", "Exit Code", "Command");
		for (String id : ids) {
			BTask task = BTaskManager.getInstance().getBTask(id);
			// An ID whose lookup returns null is skipped, so the table may have fewer rows than
			// getTaskIDs returned.
			if (task == null)
				continue;
			MOut.G(this).printf(format, id, task.getStateString(), task.getStartTimeDisplay(), task.getEndTimeDisplay(),
					task.getElapseTimeDisplay(), task.getExitCodeDisplay(), task.getShortCommandString());
		}
		statusCode = 0;
	}
}
