/*
 * Prints the backplane serial number read over TwinPro, after refusing systems that fail
 * isBeforeX14 and devices without TwinPro support. A first byte of 0xff is shown as "(Empty)".
 * Otherwise the bytes are turned into text and printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetBackPlaneSNCommand extends SuperBladeCommand 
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

		byte[] pnByte = twinPro.getBackplanSN();
		if (pnByte != null) {
			// Only the first byte decides emptiness: 0xff there prints "(Empty)", whatever
			// follows.
			if ((pnByte[0] & 0xff) == 0xff) {
				MOut.G(this).println("(Empty)");
			} else {
				// Every 0xff byte becomes 0x00, so {'S','1',0xff} decodes to "S1" followed by one
				// NUL character that stays in the output.
				for (int i = 0; i < pnByte.length; i++) {
					if ((pnByte[i] & 0xff) == 0xff) {
						pnByte[i] = 0x00;
					}
				}
				// The bytes are decoded with the platform default charset.
				String pnStr = new String(pnByte);
				MOut.G(this).println(pnStr);
			}
			// "(Empty)" and a printed serial both give status 0; only a null array gives 0x95.
			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
		    statusCode = 0x95;				
		}
	}
}
