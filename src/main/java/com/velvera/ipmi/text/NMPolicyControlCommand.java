/*
 * Sends a per-policy enable or disable for domain 0, with the direction fixed by the constructor
 * argument.
 */
package com.velvera.ipmi.text;

/**
 * Enables (1) or disables (0) one policy of the entire platform domain.
 */
public class NMPolicyControlCommand extends NMAbstractCommand {
	/**
	 * Expected to be 1 to enable and 0 to disable; it picks both the usage word and the flag 4 +
	 * enable.
	 */
	private final int enable;

	public NMPolicyControlCommand(int enable) {
		this.enable = enable;
	}

	private String usage() {
		return (enable == 1 ? "enablePolicy" : "disablePolicy") + " <id>";
	}

	@Override
	public boolean preValidate() {
		// An argument count other than one prints the usage before any parsing.
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println(usage());
			return false;
		}
		return parseId(0, usage());
	}

	@Override
	public void runNMCommand() throws Exception {
		try {
			// flags 04h/05h: per-policy disable/enable
			ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte) (4 + enable), (byte) 0,
					(byte) Integer.parseInt(parameters[0]));
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
