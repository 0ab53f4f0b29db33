package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/** Enables (1) or disables (0) Node Manager policy control globally. */
public class NM20GlobalControlCommand extends NM20MEActionCommand {
	private final int enable;

	/**
	 * enable goes out as the flag byte as is, so 0 maps to 00h and 1 to 01h.
	 */
	public NM20GlobalControlCommand(int enable) {
		this.enable = enable;
	}

	void action(IPMINM20Command command) throws Exception {
		// flags 00h/01h: global disable/enable
		command.enableDisableNodeManagerPolicyControl((byte) enable, (byte) 0, (byte) 0);
	}
}
