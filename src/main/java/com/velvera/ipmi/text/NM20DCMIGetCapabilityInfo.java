package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;

/**
 * nm20 dcmi cap: Get DCMI Capabilities Info (NetFn 2Ch, command 01h) of the Node Manager device.
 */
public class NM20DCMIGetCapabilityInfo extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		try {
			// Uses the NM interface chosen in runCommand; only IPMIException maps to status 148.
			IPMIDCMICommand.DCMICapabilitiesInfo info = new IPMIDCMICommand(ipmiInterfaceForNM).getDCMICapabilitiesInfo();
			MOut.G(this).println(info.toFormatedString());
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
		}
	}
}
