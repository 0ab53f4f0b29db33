package com.velvera.ipmi.text.deploy;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The deploy tasks of this run, one per BMC IP.
 */
public class DeployManager {
	/**
	 * One shared instance for the whole run.
	 */
	private static DeployManager instance = new DeployManager();

	private final Map<String, DeployTarget> deployTargets = new TreeMap<String, DeployTarget>();

	public static DeployManager getInstance() {
		return instance;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, DeployTarget> getDeployTargets() {
		return deployTargets;
	}

	/**
	 * Makes the target and its task for the BMC at config.getIp() and registers it; the task still
	 * has to be started. Only AMI BMCs (the ISO goes over their USB redirection) have a deploy task.
	 * @throws IPMIException when the BMC doesn't answer or has no deploy task
	 */
	public synchronized DeployTarget createDeployTarget(IPMIInterfaceConfig config, String name) throws IPMIException {
		// A null GUID is taken to mean the BMC did not answer.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if (guid == null)
			throw new IPMIException("Can't connect to " + config.getIp());
		if (!IPMIMessagingCommand.isAMIGUID(guid) && !IPMIMessagingCommand.isAMISIMBLGUID(guid))
			throw new IPMIException("Deploy is not supported by the BMC of " + config.getIp());
		DeployTarget target = new DeployTarget(config, name);
		// The task is made here but not started; the caller runs it.
		target.setDeployTask(new DeployBIOSAMITask(target));
		deployTargets.put(config.getIp(), target);
		return target;
	}

	/**
	 * Stops every task (unmounting its ISO) and drops all targets.
	 * @return the number of targets removed
	 */
	public synchronized int clear() {
		int count = 0;
		Iterator<DeployTarget> it = deployTargets.values().iterator();
		while (it.hasNext()) {
			DeployTarget target = it.next();
			DeployAbstractTask task = target.getDeployTask();
			if (task != null)
				task.clear();
			// Removes through the iterator so the map can change while it is being walked.
			it.remove();
			count++;
		}
		return count;
	}
}
