/*
 * Prints the status of CMM 1 or 2, fetched from the master CMM. runCommand checks the master role
 * and fills a module entity with the index and the raw module data. It then prints the entity's
 * header and row, plus a note when that CMM is the one being managed. Status is 149 when the read
 * fails, 151 when the CMM is absent and 0 otherwise.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMICMMOEMCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.blade.CMMModuleEntity;

/**
 * Role, IP, MAC and firmware of one CMM, read from the master CMM's module record.
 */
public class CMMStatusCommand extends CMMIndexCommand {
	public CMMStatusCommand() {
		super.setMasterCheckingRequired(true);
	}

	@Override
	protected String usage() {
		return "status";
	}

	@Override
	public void runCommand() throws Exception {
		if (!checkMaster()) {
			return;
		}
		CMMModuleEntity cmm = new CMMModuleEntity();
		cmm.setModuleIndex(cmmIndex);
		try {
			cmm.fromRaw(ipmiCMMOEMCommand.getModuleData(IPMICMMOEMCommand.MODULE_CMM, cmmIndex));
		} catch (IPMIException ex) {
			MOut.G(this).println("Get CMM " + cmmIndex + " status failed: " + ex.getMessage());
			statusCode = 149;
			return;
		}
		if (cmm.getPresent() == 0) {
			MOut.G(this).println("CMM " + cmmIndex + " is not present");
			statusCode = 151;
			return;
		}
		MOut.G(this).print(cmm.toFormatedHeader() + cmm.toFormatedString());
		if (cmm.isConnected()) {
			MOut.G(this).println("CMM " + cmmIndex + " is being managed now");
		}
		statusCode = 0;
	}
}
