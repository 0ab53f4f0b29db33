/*
 * Prints a summary of the MBTAutomation singleton: whether it runs, then its config, network,
 * start time and scan count, then how many boards it found and how their tasks stand. Each found
 * target's task is looked up in BTaskManager by taskID to count it as running or ended.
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
 * mbt status: whether the MBT process runs, its config and network, and how many boards were found
 * and are being or have been processed.
 */
public class MBTStatusCommand extends Command {

	@Override
	public void execute() throws Exception {
		MBTAutomation mbt = MBTAutomation.getInstance();
		MOut.G(this).printf("%-16s: %s\n", "MBT process", mbt.isRunning() ? "Running" : "Stopped");
		// The config, network, start and scan lines appear only once a config file has been set.
		if (mbt.getConfigFile() != null) {
			MOut.G(this).printf("%-16s: %s\n", "Config file", mbt.getConfigFile());
			MOut.G(this).printf("%-16s: %s\n", "Network", mbt.getNetwork());
			// The start time is read as epoch milliseconds, and the format leaves out the year.
			MOut.G(this).printf("%-16s: %s\n", "Started", new SimpleDateFormat("MM/dd HH:mm:ss").format(new Date(mbt.getStartTime())));
			MOut.G(this).printf("%-16s: %d\n", "Scans", mbt.getScanCount());
		}
		List<TaskTarget> targets = mbt.getTargets();
		int running = 0, ended = 0;
		for (TaskTarget target : targets) {
			BTask task = BTaskManager.getInstance().getBTask(target.taskID);
			// A target with no task in BTaskManager counts toward Found but toward neither total.
			// With 5 found, 1 without a task and 3 ended, the output is running 1 and ended 3.
			if (task == null)
				continue;
			// Every status other than STATE_END counts as running.
			if (task.status == BTask.STATE_END)
				ended++;
			else
				running++;
		}
		MOut.G(this).printf("%-16s: %d\n", "Found", targets.size());
		MOut.G(this).printf("%-16s: %d\n", "Tasks running", running);
		MOut.G(this).printf("%-16s: %d\n", "Tasks ended", ended);
		statusCode = 0;
	}
}
