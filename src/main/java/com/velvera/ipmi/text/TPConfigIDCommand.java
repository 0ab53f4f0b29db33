/*
 * Sets or shows the TwinPro config ID after the isBeforeX14 and TwinPro-support checks. One
 * parameter is parsed as either "0x"-prefixed hex or plain decimal and passed to setConfigID.
 * Otherwise the first byte from getNodeSize is printed as the current config ID.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPConfigIDCommand extends SuperBladeCommand 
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

		if ((parameters != null) && (parameters.length == 1)) {
			String configID = parameters[0];
			int tempID;
			// Hex input takes one or two digits after "0x": "0x5" gives 5 and "0x1A" gives 26;
			// "0x" alone, or three or more digits such as "0x100", prints "Out of Range" with
			// 0x93.
			if (configID.startsWith("0x")) {
				char[] tmp = configID.toCharArray();
				if (tmp.length == 3) {
					configID = tmp[2]+"";
					tempID = Integer.parseInt(configID, 16);
				} else if (tmp .length == 4) {
					configID = tmp[2]+""+ tmp[3];
					tempID = Integer.parseInt(configID, 16);
				} else {
					MOut.G(this).println("Out of Range");
					statusCode = 0x93;
					return;					
				}
			} else {
				// Without the prefix the value is read as decimal: "12" gives 12, while "abc" or
				// "1.5" gives "Out of Range" with 0x93; no upper bound is applied here, so "300"
				// reaches setConfigID as 300.
				try {
					tempID = Integer.parseInt(configID);
				} catch (NumberFormatException e) {
					MOut.G(this).println("Out of Range");
					statusCode = 0x93;
				    return;					
				}
			}
			
			try {
				// Any exception from setConfigID prints "Failed" with 0x95.
				twinPro.setConfigID(tempID);
				MOut.G(this).println("Done");
				statusCode = 0;
			} catch (Exception e) {
				MOut.G(this).println("Failed");
			    statusCode = 0x95;				
			}
			
		} else {
			// The read path reports the config ID from the first byte returned by getNodeSize.
			byte[] nodeSize = twinPro.getNodeSize();
			if (nodeSize != null) {
				String configID;
				// The values 0x21 and 0x41 are printed in hex form through ByteUtility.byteToHex,
				// and all others as signed decimal; for example, a byte of 3 prints "ConfigID: 3".
				if (nodeSize[0] == 0x21 || nodeSize[0] == 0x41) {
					configID = ByteUtility.byteToHex(nodeSize[0] );
				} else {
					configID = Integer.toString(nodeSize[0]);
				}
				MOut.G(this).println("ConfigID: " + configID);
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
			    statusCode = 0x95;				
			}
		}
		
	}
}
