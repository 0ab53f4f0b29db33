/*
 * Reads or writes the backplane model number through an IPMITwinProCommand that uses the same IPMI
 * interface as ipmiCMMOEMCommand. runCommand first checks that the device supports TwinPro
 * commands. It then writes when exactly one parameter is given and reads otherwise, printing the
 * result and setting statusCode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

public class TPBackPlaneModelNumberCommand extends SuperBladeCommand 
{
	@Override
	public void runCommand() throws Exception {
		IPMITwinProCommand twinPro = new IPMITwinProCommand(null);

		// The interface is attached before the support check so that the check and every later
		// twinPro call go over the CMM command's connection; an exception from the check is
		// reported like an unsupported device, both with 0x99.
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
		// Only exactly one argument writes; null, zero or two or more arguments take the read
		// path, so two unquoted words read the value instead of setting it.
		if ((parameters != null) && (parameters.length == 1)) {
			String PNNRString = parameters[0];
			
			try {
				twinPro.setBackPlaneModelNumber(PNNRString);
				MOut.G(this).println("Done");
				statusCode = 0;
			} catch (Exception e) {
				MOut.G(this).println("Failed");
			    statusCode = 0x95;				
			}
			
		} else {
			byte[] pnByte = twinPro.getBackPlaneModelNumber();
			if (pnByte != null) {
				// The returned bytes are decoded with the platform default charset; a null result
				// prints "Failed" with 0x95.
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
