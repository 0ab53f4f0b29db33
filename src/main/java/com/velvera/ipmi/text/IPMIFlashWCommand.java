package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * flashw: the HPM.1 firmware update of IPMIFlashCommand for the SIM(W) and SIMBL(W) BMCs.
 */
public class IPMIFlashWCommand extends IPMIFlashCommand
{
	public void usage()
	{
		MOut.G(this).println("flashw <filename>");
	}

	/**
	 * This replaces the base device check, so only GUIDs that isAMIGUID or isAMISIMBLGUID match
	 * are flashed.
	 */
	public boolean checkIfSupportedDevice(byte[] guid)
	{
		return IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid);
	}

	public String getDeviceName()
	{
		return "SIM(W)";
	}
}
