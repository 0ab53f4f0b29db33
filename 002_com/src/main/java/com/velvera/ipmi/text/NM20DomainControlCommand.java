package com.velvera.ipmi.text;

/** Enables (1) or disables (0) the policy control of one domain. */
public class NM20DomainControlCommand extends NM20AbstractCommand {
	private final int enable;

	public NM20DomainControlCommand(int enable) {
		this.enable = enable;
	}

	@Override
	public boolean preValidate() {
		return numbers(1, 1, (enable == 1 ? "domainEnable" : "domainDisable") + " <domainId>");
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			// flags 02h/03h: per-domain disable/enable
			ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte) (2 + enable), arg(0, 0), (byte) 0);
		} catch (Exception e) {
			failed(e);
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
