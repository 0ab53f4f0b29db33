package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTaskManager;

/**
 * task removeAll: removes every task that has ended.
 */
public class TaskRemoveAllCommand extends Command {

	@Override
	public void execute() throws Exception {
		int removed = BTaskManager.getInstance().removeAll();
		// The count left is read after removal, so it covers only the tasks that were not removed.
		MOut.G(this).println(removed + " task(s) removed, " + BTaskManager.getInstance().size() + " left");
		statusCode = 0;
	}
}
