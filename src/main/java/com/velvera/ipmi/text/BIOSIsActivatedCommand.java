/*
 * Reports whether the node's BIOS product key is activated. Status is 0 when it is, 155 when it is
 * not, 148 when the query fails and 0x99 when BIOS commands are unsupported.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

/**
 * bios isActivated: whether the BIOS reports an activated product key (BIOS OEM E3h 00h).
 */
public class BIOSIsActivatedCommand extends BIOSAbstractCommand {

	@Override
	public void runCommand() throws Exception {
		if (!checkIfSupportBIOSUpdate()) {
			MOut.G(this).println("This device doesn't support BIOS commands");
			statusCode = 0x99;
			return;
		}
		try {
			// This relies on checkIfSupportBIOSUpdate having just set ipmiX9BIOSOEMCommand.
			if (ipmiX9BIOSOEMCommand.checkIfProductNotActivated()) {
				MOut.G(this).println("Node product key is not activated");
				statusCode = 155;
			} else {
				MOut.G(this).println("Node product key is activated");
				statusCode = 0;
			}
		} catch (IPMIException ex) {
			MOut.G(this).println("Query product key fail: " + ex.getMessage());
			statusCode = 148;
		}
	}
}
