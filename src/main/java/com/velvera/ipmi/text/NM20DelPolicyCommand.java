package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * Removes a policy: Set Node Manager Policy with the policy configuration action (bit 4 of the
 * trigger byte) 0, the other values zero.
 */
public class NM20DelPolicyCommand extends NM20MEActionCommand {

	@Override
	public boolean preValidate() {
		return numbers(2, 2, "delPolicy <domainId> <policyId>");
	}

	void action(IPMINM20Command command) throws Exception {
		IPMINM20Command.NodeManagerPolicySetting setting = command.createNodeManagerPolicySetting();
		// Only the low nibble carries the domain ID, so "17" is sent as domain 1.
		setting.domainID = (byte) (arg(0, 0) & 0x0F);
		setting.policyID = arg(1, 0);
		setting.policyConfig = 0;
		command.setNodeManagerPolicy(setting);
	}
}
