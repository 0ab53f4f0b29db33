package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

/**
 * "ipmi oem getCfg <filename>": downloads the BMC's IPMI configuration to a local file.
 */
public class IPMIOEMGetCfgCommand extends SuperBladeCommand {
	String filename;

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: ipmi oem getCfg <filename>");
			return false;
		}
		filename = parameters[0];
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			ipmiBMCFileCommand.fileDownload(filename);
			statusCode = 0;
		} catch (Exception ex) {
			MOut.G(this).println("Get configuration failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
