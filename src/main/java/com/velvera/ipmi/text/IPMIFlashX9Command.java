package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * flashx9: the HPM.1 firmware update of IPMIFlashCommand for the SIM(X9) BMCs.
 */
public class IPMIFlashX9Command extends IPMIFlashCommand
{
	public void usage()
	{
		MOut.G(this).println("flashx9 <filename>");
	}

	/**
	 * Only GUIDs that isAMIX9GUID matches pass; any other device ends with status 153.
	 */
	public boolean checkIfSupportedDevice(byte[] guid)
	{
		return IPMIMessagingCommand.isAMIX9GUID(guid);
	}

	public String getDeviceName()
	{
		return "SIM(X9)";
	}
}
