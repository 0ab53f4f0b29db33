/*
 * Prints the BMC's device version from getDevice. It uses the four-part version form for AMI X9
 * GUIDs, or when the device reports an auxiliary firmware version. For CMM, Peppercon and SIMBL
 * GUID families, it also reads two OEM strings (selectors 1 and 2) and prints them as version and
 * tag.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

public class IPMIVerCommand extends SuperBladeCommand 
{
	public void runCommand() throws Exception 
	{
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
		DeviceInfo deviceInfo = ipmiGlobalCommand.getDevice();
		// The GUID comes only from the lookup by IP; it is not fetched from the BMC here.
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if(deviceInfo != null)
		{
			if(IPMIMessagingCommand.isAMIX9GUID(guid) || deviceInfo.usingAuxiliaryFWVesion == true)
			{
			  MOut.G(this).println(deviceInfo.toReadableStringWith3rd4thVersionNumber());		 	
			}	
			else MOut.G(this).println(deviceInfo.toReadableString());
		}
		if((IPMIMessagingCommand.isCMMGUID(guid)) || (IPMIMessagingCommand.isPepperconGUID(guid)) 
		   || (IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)) || (IPMIMessagingCommand.isSIMBL(guid)))
		{
			// Created with a null interface, then given the live interface before any query is
			// sent.
			IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
			ipmiRaritanOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
			String version = ipmiRaritanOEMCommand.getFirmwareVersionFromIPMI(1);
			String tag = ipmiRaritanOEMCommand.getFirmwareVersionFromIPMI(2);
			MOut.G(this).println("OEM Version        = " + version);
			MOut.G(this).println("OEM Tag            = " + tag); 
		}
		// Set to 0 even when deviceInfo is null and nothing was printed.
		statusCode = 0;
	}
	
}
