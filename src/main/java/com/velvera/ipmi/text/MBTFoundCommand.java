/*
 * Prints one table row per target the MBT automation has found: IP, MAC, task ID, the task's
 * state, when it was last seen and its latest message. A null MAC, task ID or task shows as an
 * empty cell, and the status is 0 even when no target exists.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.flow.TaskTarget;
import com.velvera.ipmi.task.mbtauto.MBTAutomation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * mbt found: the BMCs found by the MBT process, with their task and its state or the last
 * message.
 */
public class MBTFoundCommand extends Command {

	@Override
	public void execute() throws Exception {
		statusCode = 0;
		List<TaskTarget> targets = MBTAutomation.getInstance().getTargets();
		if (targets.isEmpty()) {
			MOut.G(this).println("No device found");
			return;
		}
		String format = "%-15s | %-17s | %-6s | %-8s | %-14s | %s\n";
		MOut.G(this).printf(format, "IP", "MAC", "TaskID", "State", "Last Seen", "Message");
		// The last-seen cell comes from the target's aliveTimestamp in milliseconds, shown as
		// month/day and time with no year.
		SimpleDateFormat f = new SimpleDateFormat("MM/dd HH:mm:ss");
		for (TaskTarget target : targets) {
			BTask task = BTaskManager.getInstance().getBTask(target.taskID);
			MOut.G(this).printf(format, target.ip, target.mac == null ? "" : target.mac,
					target.taskID == null ? "" : target.taskID, task == null ? "" : task.getStateString(),
					f.format(new Date(target.aliveTimestamp)), MBTAutomation.getInstance().getMessage(target.ip));
		}
	}
}
