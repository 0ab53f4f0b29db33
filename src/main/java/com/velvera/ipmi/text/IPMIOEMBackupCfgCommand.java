package com.velvera.ipmi.text;

/**
 * "ipmi oem backupCfg <filename>": downloads the BMC configuration file (file type 1, the one
 * that "ipmi oem restoreCfg" uploads) to a local file.
 */
public class IPMIOEMBackupCfgCommand extends IPMIOEMCfgFileCommand {

	public IPMIOEMBackupCfgCommand() {
		super("Usage: ipmi oem backupCfg <filename>");
	}

	@Override
	public void runCommand() throws Exception {
		transfer("Backup configuration", file -> {
			// Only success is reported here; a false result or an exception is turned into status
			// 149 by transfer.
			boolean result = file.generalFileDownload((byte) 1, filename, false, true);
			if (result)
				MOut.G(this).println("Configuration saved to " + filename);
			return result;
		});
	}
}
