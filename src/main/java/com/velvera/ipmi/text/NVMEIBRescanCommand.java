package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

/**
 * "nvme rescan": has TAS collect the in-band NVMe data again (the TAS refresh), when TAS runs.
 */
public class NVMEIBRescanCommand extends SuperBladeCommand {
	@Override
	public void runCommand() throws Exception {
		IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
		ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		// A TAS that is not alive ends the command silently with status 0. The 149 status is used
		// only for a failed refresh.
		if (!ipmiTasCommand.checkTASAlive()) {
			statusCode = 0;
			return;
		}
		if (ipmiTasCommand.setTasRefresh()) {
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
			statusCode = 149;
		}
	}
}
