/*
 * Prints one row per deploy target held by the deploy manager: name, IP, and the state and message
 * of the target's task. A target with no task shows empty state and message columns. With no
 * targets only a notice is printed, and the status stays 0 in every case.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.text.deploy.DeployAbstractTask;
import com.velvera.ipmi.text.deploy.DeployManager;
import com.velvera.ipmi.text.deploy.DeployTarget;

/**
 * deploy status: the state and last message of every deploy task of this run.
 */
public class DeployStatusCommand extends Command {

	@Override
	public void execute() throws Exception {
		statusCode = 0;
		if (DeployManager.getInstance().getDeployTargets().isEmpty()) {
			MOut.G(this).println("No deploy task");
			return;
		}
		// Padded widths keep the columns aligned, and the message comes last without padding.
		String format = "%-10s | %-15s | %-26s | %s\n";
		MOut.G(this).printf(format, "Name", "IP", "State", "Message");
		for (DeployTarget target : DeployManager.getInstance().getDeployTargets().values()) {
			DeployAbstractTask task = target.getDeployTask();
			MOut.G(this).printf(format, target.getName(), target.getConfig().getIp(),
					task == null ? "" : task.getStateString(), task == null ? "" : task.getMessage());
		}
	}
}
