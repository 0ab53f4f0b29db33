/*
 * Reads or writes the chassis name through TwinPro, after checking that the device supports
 * TwinPro commands. One parameter is written as the new name. Any other parameter count reads the
 * stored name and prints it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

public class TPChassisNameCommand extends SuperBladeCommand 
{
	@Override
	public void runCommand() throws Exception {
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

		boolean isSupported = false;
		// Exactly one argument writes; null or any other count falls to the read path instead of
		// being rejected.
		if ((parameters != null) && (parameters.length == 1)) {
			String PNNRString = parameters[0];
			
			try {
				// Any exception from the write prints "Failed" with 0x95; on success statusCode is
				// 0.
				twinPro.setChassisName(PNNRString);
				MOut.G(this).println("Done");
				statusCode = 0;
			} catch (Exception e) {
				MOut.G(this).println("Failed");
			    statusCode = 0x95;				
			}
			
		} else {
			byte[] pnByte = twinPro.getChassisName();
			if (pnByte != null) {
				// The name bytes are decoded with the platform default charset; null from
				// getChassisName gives "Failed" with 0x95.
				String pnStr = new String(pnByte);
				MOut.G(this).println(pnStr);
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
			    statusCode = 0x95;				
			}
		}
		
	}
}
