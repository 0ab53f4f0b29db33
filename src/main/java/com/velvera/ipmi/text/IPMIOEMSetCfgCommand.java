package com.velvera.ipmi.text;

import java.io.File;

/**
 * "ipmi oem setCfg <filename>": uploads an IPMI configuration file (as "ipmi oem getCfg" saves
 * it) to the BMC and applies it.
 */
public class IPMIOEMSetCfgCommand extends IPMIOEMCfgFileCommand {

	public IPMIOEMSetCfgCommand() {
		super("Usage: ipmi oem setCfg <filename>");
	}

	@Override
	public boolean preValidate() {
		if (!super.preValidate())
			return false;
		// Only an existing regular file passes. A directory or a missing path is rejected before
		// any BMC traffic.
		if (!new File(filename).isFile()) {
			MOut.G(this).println("File(" + filename + ") not found");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (checkIfSystemLockdown())
			return;
		transfer("Set configuration", file -> {
			file.fileUpload(filename);
			return true;
		});
	}
}
