/*
 * Saves the collected output of the task named by the first parameter to the file named by the
 * second.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.task.BTask;

/**
 * task message2File &lt;taskID&gt; &lt;filename&gt;: writes the task's output to a file.
 */
public class TaskMessage2FileCommand extends TaskAbstractCommand {

	@Override
	protected int minParameters() {
		// Both the task ID and the file name are required; with fewer parameters the usage is
		// printed with status 147.
		return 2;
	}

	@Override
	protected String usage() {
		return "message2File <taskID> <filename>";
	}

	@Override
	protected void run(BTask task) throws Exception {
		// Until the task has output, status is 149 and no file is touched.
		if (task.getMOut() == null) {
			MOut.G(this).println("Task " + task.taskID + " has no message yet");
			statusCode = 149;
			return;
		}
		try {
			task.saveMessageToFile(parameters[1]);
			MOut.G(this).println("\"" + parameters[1] + "\" file saved");
		} catch (Exception e) {
			MOut.G(this).println("save \"" + parameters[1] + "\" file failed: " + e.getMessage());
			statusCode = 149;
		}
	}
}
