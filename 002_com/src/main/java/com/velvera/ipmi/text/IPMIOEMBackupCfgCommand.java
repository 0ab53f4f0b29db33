package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

/**
 * "ipmi oem backupCfg <filename>": downloads the BMC configuration file (file type 1, the one
 * that "ipmi oem restoreCfg" uploads) to a local file.
 */
public class IPMIOEMBackupCfgCommand extends SuperBladeCommand {
	String filename;

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("Usage: ipmi oem backupCfg <filename>");
			return false;
		}
		filename = parameters[0];
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		boolean result;
		try {
			result = ipmiBMCFileCommand.generalFileDownload((byte) 1, filename, false, true);
		} catch (Exception ex) {
			MOut.G(this).println("Backup configuration failed: " + ex.getMessage());
			statusCode = 149;
			return;
		}
		if (result)
			MOut.G(this).println("Configuration saved to " + filename);
		statusCode = result ? 0 : 149;
	}
}
