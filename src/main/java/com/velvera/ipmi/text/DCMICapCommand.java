/*
 * Queries the BMC's DCMI capabilities and prints them. An error whose message equals the text of
 * completion code 0xC1 means DCMI is not supported (status 153); any other IPMI error gives 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;

/**
 * dcmi cap: lists the DCMI capabilities the BMC reports.
 */
public class DCMICapCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		// Built with no interface and then given the OEM command's interface, so the query runs
		// over the session that is already open.
		IPMIDCMICommand ipmiDCMICommand = new IPMIDCMICommand(null);
		ipmiDCMICommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			IPMIDCMICommand.DCMICapabilitiesInfo info = ipmiDCMICommand.getDCMICapabilitiesInfo();
			MOut.G(this).print(info.toFormatedString());
			statusCode = 0;
		} catch (IPMIException e) {
			// completion code 0xC1: invalid command
			if (GlobalDefine.getCompletionCodeString((byte) 0xC1).equals(e.getMessage())) {
				MOut.G(this).println("DCMI is not supported.");
				statusCode = 153;
			} else {
				MOut.G(this).println("Get DCMI capabilities failed: " + e.getMessage());
				statusCode = 149;
			}
		}
	}
}
