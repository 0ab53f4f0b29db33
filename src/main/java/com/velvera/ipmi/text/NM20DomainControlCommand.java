package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/** Enables (1) or disables (0) the policy control of one domain. */
public class NM20DomainControlCommand extends NM20MEActionCommand {
	private final int enable;

	public NM20DomainControlCommand(int enable) {
		this.enable = enable;
	}

	@Override
	public boolean preValidate() {
		// Any enable value other than 1 shows the disable usage.
		return numbers(1, 1, (enable == 1 ? "domainEnable" : "domainDisable") + " <domainId>");
	}

	/**
	 * enable is added to base flag 2 unchanged, so 0 gives 02h and 1 gives 03h.
	 */
	void action(IPMINM20Command command) throws Exception {
		// flags 02h/03h: per-domain disable/enable
		command.enableDisableNodeManagerPolicyControl((byte) (2 + enable), arg(0, 0), (byte) 0);
	}
}
