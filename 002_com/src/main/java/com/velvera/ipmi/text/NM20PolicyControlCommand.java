package com.velvera.ipmi.text;

/** Enables (1) or disables (0) one policy of a domain. */
public class NM20PolicyControlCommand extends NM20AbstractCommand {
	private final int enable;

	public NM20PolicyControlCommand(int enable) {
		this.enable = enable;
	}

	@Override
	public boolean preValidate() {
		return numbers(2, 2, (enable == 1 ? "policyEnable" : "policyDisable") + " <domainId> <policyId>");
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			// flags 04h/05h: per-policy disable/enable
			ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte) (4 + enable), arg(0, 0), arg(1, 0));
		} catch (Exception e) {
			failed(e);
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
