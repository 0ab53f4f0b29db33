/*
 * Asks the master CMM to copy its configuration to the other CMM. It runs only on the master
 * (status 150 otherwise) and gives 0 on success or 149 with the IPMI error message.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

/**
 * Copies the master CMM's configuration to the other CMM.
 */
public class CMMSyncfgCommand extends CMMIndexCommand {
	public CMMSyncfgCommand() {
		super.setMasterCheckingRequired(true);
	}

	@Override
	protected String usage() {
		return "syncfg";
	}

	@Override
	public void runCommand() throws Exception {
		if (!checkMaster()) {
			return;
		}
		try {
			ipmiCMMOEMCommand.syncCMMConfig();
			MOut.G(this).println("Done");
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println("Synchronize CMM configuration failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
