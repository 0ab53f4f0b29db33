/*
 * Prints the backplane part number read over TwinPro, after refusing systems that fail isBeforeX14
 * and devices without TwinPro support. A first byte of 0xff is shown as "(Empty)". Otherwise the
 * bytes are turned into text and printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetBackPlanePNCommand extends SuperBladeCommand 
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

		byte[] pnByte = twinPro.getBackplanPN();
		if (pnByte != null) {
			// Only the first byte decides emptiness: 0xff there prints "(Empty)", even if later
			// bytes hold data.
			if ((pnByte[0] & 0xff) == 0xff) {
				MOut.G(this).println("(Empty)");
			} else {
				// Every 0xff byte becomes 0x00 before decoding, so {'A','B',0xff,0xff} decodes to
				// "AB" followed by two NUL characters that stay in the printed string.
				for (int i = 0; i < pnByte.length; i++) {
					if ((pnByte[i] & 0xff) == 0xff) {
						pnByte[i] = 0x00;
					}
				}
				// new String(byte[]) uses the platform default charset.
				String pnStr = new String(pnByte);
				MOut.G(this).println(pnStr);
			}
			// Both "(Empty)" and a printed value count as success; only a null array gives 0x95.
			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
		    statusCode = 0x95;				
		}
	}
}
