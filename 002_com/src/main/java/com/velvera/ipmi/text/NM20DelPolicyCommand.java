package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * Removes a policy: Set Node Manager Policy with the policy configuration action (bit 4 of the
 * trigger byte) 0, the other values zero.
 */
public class NM20DelPolicyCommand extends NM20AbstractCommand {

	@Override
	public boolean preValidate() {
		return numbers(2, 2, "delPolicy <domainId> <policyId>");
	}

	@Override
	public void runNM20Command() throws Exception {
		IPMINM20Command.NodeManagerPolicySetting setting = ipmiNM20Command.createNodeManagerPolicySetting();
		setting.domainID = (byte) (arg(0, 0) & 0x0F);
		setting.policyID = arg(1, 0);
		setting.policyConfig = 0;
		try {
			ipmiNM20Command.setNodeManagerPolicy(setting);
		} catch (Exception e) {
			failed(e);
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
