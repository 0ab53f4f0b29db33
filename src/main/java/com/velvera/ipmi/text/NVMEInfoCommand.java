/*
 * Reads all PCIe SSD add-on card data in one getAll call and prints each entry's toString. An
 * IPMIException gives 149, no data gives 153, and any other exception reaches execute(), which
 * sets 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINVMECommand;

import java.util.ArrayList;

/**
 * "nvme info": the PCIe SSD data the BMC reads out of band, per add-on card and group.
 */
public class NVMEInfoCommand extends SuperBladeCommand {
	@Override
	public void runCommand() throws Exception {
		IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
		ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		ArrayList<IPMINVMECommand.NVMEAOCInfo> infos;
		try {
			infos = ipmiNVMECommand.getAll();
		} catch (IPMIException ex) {
			MOut.G(this).println("Get NVME info failed: " + ex.getMessage());
			statusCode = 149;
			return;
		}
		// A null result and an empty list are treated alike.
		if (infos == null || infos.isEmpty()) {
			MOut.G(this).println("No NVME info");
			statusCode = 153;
			return;
		}
		for (IPMINVMECommand.NVMEAOCInfo info : infos)
			MOut.G(this).println(info.toString());
		statusCode = 0;
	}
}
