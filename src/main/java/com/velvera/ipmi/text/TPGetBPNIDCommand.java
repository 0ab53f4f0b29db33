/*
 * Prints the backplane node ID read over TwinPro. It first refuses systems failing isBeforeX14 and
 * devices without TwinPro support, both with 0x99.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetBPNIDCommand extends SuperBladeCommand 
{
	/**
	 * Holds the last ID read by runCommand.
	 */
	byte bpnID;

	@Override
	public void runCommand() throws Exception {
	    if (!IPMIMessagingCommand.isBeforeX14(IPMIMessagingCommand.getSystemGUIDbyConfig(config))) {
            MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
            MOut.G(this).println("https://downloads.example/automation-assistant");
            statusCode= 0x99;
            return;
        }
		
		IPMITwinProCommand twinPro = new IPMITwinProCommand(null);

		twinPro.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			if (twinPro.isSupportTwinProCommand() == false) {
				statusCode = 0x99;
				MOut.G(this).println("Not supported device");
				return;
			}
	 	} catch (Exception e) {
			statusCode = 0x99;
	 		MOut.G(this).println("Cannot get MCU Info");
	 		return;
	 	}

		bpnID = twinPro.getBPNID();
		// String.valueOf on a byte prints signed decimal, so 0x80 appears as "-128"; because the
		// value is a primitive there is no null case to report.
		MOut.G(this).println(String.valueOf(bpnID));
		statusCode = 0;
	}
}
