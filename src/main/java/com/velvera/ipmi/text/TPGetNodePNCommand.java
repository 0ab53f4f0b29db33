/*
 * Prints the part number of the node this command runs on, after the isBeforeX14 and
 * TwinPro-support checks. It reads the node ID, requests that node's part number, replaces 0xff
 * bytes and prints the decoded text.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetNodePNCommand extends SuperBladeCommand 
{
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

		byte nodeID = twinPro.getNodeID();
		// The node's own ID minus one is passed to getNodePN, narrowed back to a byte, so node ID
		// 1 requests index 0.
		byte[] pnByte = twinPro.getNodePN((byte)(nodeID-1));
		// Every 0xff byte becomes 0x00, and the result is decoded with the platform default
		// charset, so trailing 0xff bytes print as NUL characters.
		for (int i = 0; i < pnByte.length; i++) {
			if ((pnByte[i] & 0xff) == 0xff) {
				pnByte[i] = 0x00;
			}
		}
		String pnStr = new String(pnByte);
		
		MOut.G(this).println(pnStr);
		statusCode = 0;
	}
}
