/*
 * Unmounts the virtual-media ISO after the lockdown and product key checks, and prints Done with
 * status 0 on success. IPMI errors end with status 0x99: completion code -43 prints the product
 * key message, and anything else prints an unsupported-device message.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class WSISOUmount extends SuperBladeCommand
{
	byte deviceID = 0x00;
	/**
	 * Accepts any argument list, since umountISO takes no arguments.
	 */
	@Override
	public boolean preValidate()
	{
		return true;
	}	
	@Override
	public void runCommand() throws Exception
	{
		if (checkIfSystemLockdown ())
			return;
	
		if (checkIfSWProductKeyNotActivated())
			return;

		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());		
		try
		{
			ipmiOEMWebSettingCommand.umountISO();
			this.statusCode = 0x00;
			MOut.G(this).println("Done");
		}
		catch (IPMIException e)
		{
			// Like WSISOStatus, this allows for an exception that carries no IPMI message.
			if (e.getIPMIMessage() != null && e.getIPMIMessage().completionCode == -43)
			{
				MOut.G(this).println("Please activate SFT-OOB-LIC node product key for this command");
				this.statusCode = 0x99;
				return;
			}
			MOut.G(this).println("This device doesn't support WSISO commands");
			this.statusCode = 0x99;
			return;		
		}
	}
}
