package com.velvera.ipmi.text;

/** Enables (1) or disables (0) Node Manager policy control globally. */
public class NM20GlobalControlCommand extends NM20AbstractCommand {
	private final int enable;

	public NM20GlobalControlCommand(int enable) {
		this.enable = enable;
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			// flags 00h/01h: global disable/enable
			ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte) enable, (byte) 0, (byte) 0);
		} catch (Exception e) {
			failed(e);
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
