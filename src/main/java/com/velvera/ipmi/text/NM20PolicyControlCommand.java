package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/** Enables (1) or disables (0) one policy of a domain. */
public class NM20PolicyControlCommand extends NM20MEActionCommand {
	private final int enable;

	/**
	 * enable is added to base flag 4, so 0 gives 04h and 1 gives 05h.
	 */
	public NM20PolicyControlCommand(int enable) {
		this.enable = enable;
	}

	@Override
	public boolean preValidate() {
		return numbers(2, 2, (enable == 1 ? "policyEnable" : "policyDisable") + " <domainId> <policyId>");
	}

	void action(IPMINM20Command command) throws Exception {
		// flags 04h/05h: per-policy disable/enable
		command.enableDisableNodeManagerPolicyControl((byte) (4 + enable), arg(0, 0), arg(1, 0));
	}
}
