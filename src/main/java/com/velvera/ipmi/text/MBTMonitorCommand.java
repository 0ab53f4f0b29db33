/*
 * Prints a table of all MBT targets and their tasks, waits INTERVAL seconds, and repeats until no
 * listed task is unfinished or no target exists. The status is set to 0 before the first round, so
 * it is 0 however the loop ends.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.flow.TaskTarget;
import com.velvera.ipmi.task.mbtauto.MBTAutomation;

import java.util.List;

/**
 * mbt monitor: prints the state of every MBT task flow (board, elapsed time, exit code,
 * last output line) every 5 seconds until none is running.
 */
public class MBTMonitorCommand extends Command {
	static final int INTERVAL = 5;

	@Override
	public void execute() throws Exception {
		statusCode = 0;
		// The loop ends only when print finds every listed task at STATE_END; a target with no
		// task does not keep it running.
		while (print())
			Thread.sleep(INTERVAL * 1000L);
	}

	/** @return whether a task still runs */
	private boolean print() {
		List<TaskTarget> targets = MBTAutomation.getInstance().getTargets();
		if (targets.isEmpty()) {
			MOut.G(this).println("No MBT task");
			return false;
		}
		boolean running = false;
		String format = "%-6s | %-15s | %-17s | %-8s | %-8s | %-12s | %s\n";
		MOut.G(this).printf(format, "TaskID", "IP", "MAC", "State", "Elapse", "Exit Code", "Last Output");
		for (TaskTarget target : targets) {
			BTask task = BTaskManager.getInstance().getBTask(target.taskID);
			String last = MBTAutomation.getInstance().getMessage(target.ip);
			if (task != null) {
				running |= task.status != BTask.STATE_END;
				String out = task.getMOut() == null ? "" : task.getMOut().getBufferContent().trim();
				// The last nonempty line of the task's output buffer replaces the automation
				// message, so output "a\nb" shows "b".
				if (out.length() > 0)
					last = out.substring(out.lastIndexOf('\n') + 1);
			}
			MOut.G(this).printf(format, target.taskID == null ? "" : target.taskID, target.ip, target.mac == null ? "" : target.mac,
					task == null ? "" : task.getStateString(), task == null ? "" : task.getElapseTimeDisplay(),
					task == null ? "" : task.getExitCodeDisplay(), last);
		}
		MOut.G(this).println("");
		return running;
	}
}
