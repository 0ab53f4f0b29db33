/*
 * Reads or sets a five-byte chassis location through TwinPro. The command refuses systems for
 * which isBeforeX14 on the configured system GUID is false, then checks TwinPro support. With no
 * parameters it prints the stored location as hex. With exactly five parameters it parses each one
 * as a hex byte and writes all five together.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPChassLocationCommand extends SuperBladeCommand 
{
	@Override
	public void runCommand() throws Exception {
	   // Systems failing the isBeforeX14 check stop here with status 0x99, before any TwinPro call
	   // is made.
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

		byte[] getData;
		
		// Non-null parameters must number exactly five; any other count, including an empty array,
		// gives status 0x93 and never touches the device.
		if ((parameters != null)) {
			if (parameters.length == 5) {
				byte[] setData = new byte [5];
				try {
					for (int i = 0; i < parameters.length; i++) {
						// Each token is parsed in base 16 and narrowed to a byte: "7f" gives 127,
						// "ff" gives 255 stored as 0xff, and "1ff" gives 511, which keeps only
						// 0xff; a token such as "g1" aborts before setChassisLocation with 0x93.
						setData[i] = (byte)Integer.parseInt(parameters[i], 16);
					}
					twinPro.setChassisLocation(setData);
					MOut.G(this).println("Done");
				} catch (NumberFormatException e) {
					statusCode = 0x93;
			 		MOut.G(this).println("Paremeters failed");
			 		return;					
				}
			} else {
				statusCode = 0x93;
		 		MOut.G(this).println("Paremeters failed");
		 		return;
			}

		} else {
			getData = twinPro.getChassisLocation();
			MOut.G(this).println(ByteUtility.bytesToHex(getData));
		}
		// Both a completed write and a read reach this line, so either one ends with status 0.
		statusCode = 0x00;
	}
}
