package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

import java.io.File;

/**
 * "ipmi oem setCfg <filename>": uploads an IPMI configuration file (as "ipmi oem getCfg" saves
 * it) to the BMC and applies it.
 */
public class IPMIOEMSetCfgCommand extends SuperBladeCommand {
	String filename;

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: ipmi oem setCfg <filename>");
			return false;
		}
		if (!new File(parameters[0]).isFile()) {
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}
		filename = parameters[0];
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (checkIfSystemLockdown())
			return;
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			ipmiBMCFileCommand.fileUpload(filename);
			statusCode = 0;
		} catch (Exception ex) {
			MOut.G(this).println("Set configuration failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
