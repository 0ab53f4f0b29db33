package com.velvera.ipmi.text;

/**
 * "ipmi oem getCfg <filename>": downloads the BMC's IPMI configuration to a local file.
 */
public class IPMIOEMGetCfgCommand extends IPMIOEMCfgFileCommand {

	public IPMIOEMGetCfgCommand() {
		super("Usage: ipmi oem getCfg <filename>");
	}

	@Override
	public void runCommand() throws Exception {
		// The callback downloads into the file named on the command line and always reports true.
		transfer("Get configuration", file -> {
			file.fileDownload(filename);
			return true;
		});
	}
}
