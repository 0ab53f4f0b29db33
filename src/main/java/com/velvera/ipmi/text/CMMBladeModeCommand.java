/*
 * Reads or writes the chassis blade mode through the CMM OEM command, on the master CMM only.
 * preValidate parses the optional word into mode, where -1 means read. runCommand checks the
 * master role, then prints the mode unsigned or writes the new one. IPMI errors give status 149
 * with a Get or Set message.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

/**
 * Shows the blade mode of the chassis, or sets it (0-255) when a mode is given.
 */
public class CMMBladeModeCommand extends CMMIndexCommand {
	private int mode = -1;

	public CMMBladeModeCommand() {
		super.setMasterCheckingRequired(true);
	}

	@Override
	protected String usage() {
		return "bladeMode [mode]";
	}

	@Override
	public boolean preValidate() {
		// Reset first, since the command object serves every run of its path; a mode left from an
		// earlier run would otherwise turn a bare read into a write.
		mode = -1;
		if (!super.preValidate()) {
			return false;
		}
		if (parameters == null) {
			return true;
		}
		try {
			mode = Integer.parseInt(parameters[0]);
		} catch (NumberFormatException e) {
			mode = -1;
		}
		// Rejects extra words, words that are not numbers (still -1) and values outside 0 to 255,
		// such as "300" or "-5".
		if (parameters.length != 1 || mode < 0 || mode > 255) {
			MOut.G(this).println("mode should be 0-255");
			printUsage();
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (!checkMaster()) {
			return;
		}
		try {
			if (mode == -1) {
				// The & 0xFF shows the byte unsigned: a stored 200 prints as 200, not -56.
				MOut.G(this).println("Blade mode: " + (ipmiCMMOEMCommand.getCMMBladeMode() & 0xFF));
			} else {
				ipmiCMMOEMCommand.setCMMBladeMode((byte) mode);
				MOut.G(this).println("Done");
			}
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println((mode == -1 ? "Get" : "Set") + " blade mode failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
