/*
 * Lists each variable of the task named by the first parameter, as "name = value". The password
 * and product key variables are printed as asterisks instead of their values.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;
import com.velvera.ipmi.task.BTaskManager;
import com.velvera.ipmi.task.BTaskVariable;

/**
 * task getKeys <taskID>
 */
public class TaskGetKeysCommand extends TaskAbstractCommand {

	@Override
	protected String usage() {
		return "getKeys <taskID>";
	}

	@Override
	protected void run(BTask task) throws Exception {
		BTaskVariable variable = BTaskManager.getInstance().getBTaskVariable(task.taskID);
		// A task without variables only prints a note here; the status stays at the 0 that execute
		// set.
		if (variable == null) {
			MOut.G(this).println("Task " + task.taskID + " has no variable");
			return;
		}
		for (String name : variable.getNames()) {
			// passwords and product keys are not shown
			boolean secret = name.equals(BTaskVariable.VAR_MBT_PASSWORD) || name.equals(BTaskVariable.VAR_MBT_PRODUCT_KEY);
			MOut.G(this).printf("%-20s = %s\n", name, secret ? "********" : variable.get(name));
		}
	}
}
