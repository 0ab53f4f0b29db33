/*
 * Lists each virtual-media device slot and what the BMC reports in it, after the product key
 * check. getVMDeviceStatus returns one byte per slot, and each byte is mapped to a label. IPMI
 * errors are turned into messages with status 0x99.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class WSISOStatus extends SuperBladeCommand
{
	@Override
	public void runCommand() throws Exception
	{
		if (checkIfSWProductKeyNotActivated())
			return;
		
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		try
		{
			byte status[] = ipmiOEMWebSettingCommand.getVMDeviceStatus();
			for (int i=0; i < status.length; i++)
			{
				String statusLabel = "";
				// Bytes compare as signed values, so -1 is the empty-slot code; values not listed
				// print as hex in parentheses.
				switch (status[i])
				{
				case 0:
					statusLabel = "IMA File";
					break;
				case 3:
					statusLabel = "Disk Device";
					break;
				case 4:
					statusLabel = "ISO file through Windows Sharing";
					break;
				case -1:
					statusLabel = "Empty device";
					break;
				default:
					statusLabel = "(" + ByteUtility.byteToHex(status[i]) + ")";
					break;
				}
				// Set for each listed device, so an empty status array prints nothing and leaves
				// statusCode as it was.
				this.statusCode = 0x00;
				MOut.G(this).println("Device " + (i + 1) + ":" + statusLabel);
			}
		}
		catch (IPMIException e)
		{
			// Completion code -43 gets the product key message; any other IPMI error is reported
			// as the device lacking WSISO support.
			if ((e.getIPMIMessage() != null) && (e.getIPMIMessage().completionCode == -43))
			{
				MOut.G(this).println("Please activate SFT-OOB-LIC or SFT-SUM-LIC node product key for this command");
				this.statusCode = 0x99;
			}
			else
			{
				MOut.G(this).println("This device doesn't support WSISO commands");
				this.statusCode = 0x99;
			}
			return;
		}
	}
}
