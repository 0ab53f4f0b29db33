/*
 * Prints the backplane revision after the isBeforeX14 and TwinPro-support checks. It combines the
 * first two revision bytes into a dotted string and sets 0 on success or 0x95 when nothing is
 * returned.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetBPNRevisionCommand extends SuperBladeCommand 
{
	/**
	 * Holds the raw revision bytes from the last read.
	 */
	byte[] bpnRevision;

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

		bpnRevision = twinPro.getBPNRevision();
		if (bpnRevision != null) {
			// The first byte is printed as signed decimal and the second in hex form through
			// byteToHex, joined by a dot; for example, {1, 0x0A} gives "1." followed by the hex
			// form of 0x0A. At least two bytes are read.
			String revisionStr = bpnRevision[0] + "." + ByteUtility.byteToHex(bpnRevision[1]);
			MOut.G(this).println(revisionStr);
			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
			statusCode = 0x95;
		}
	}
}
