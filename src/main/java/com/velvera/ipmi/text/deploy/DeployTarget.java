package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.IPMIInterfaceConfig;

/**
 * One server that an ISO is deployed to: its BMC login, the name shown to the user ("Server",
 * "Blade 3") and the task that mounts the ISO and boots the server from it.
 */
public class DeployTarget {
	/**
	 * The BMC login that bootFromCD uses to open its own session.
	 */
	private IPMIInterfaceConfig config;
	private String name;
	/**
	 * Public, but also set through setDeployTask; DeployManager sets it right after construction.
	 */
	public DeployAbstractTask deployTask;

	public DeployTarget(IPMIInterfaceConfig config, String name) {
		this.config = config;
		this.name = name;
	}

	public IPMIInterfaceConfig getConfig() {
		return config;
	}

	public String getName() {
		return name;
	}

	public DeployAbstractTask getDeployTask() {
		return deployTask;
	}

	public void setDeployTask(DeployAbstractTask deployTask) {
		this.deployTask = deployTask;
	}
}
