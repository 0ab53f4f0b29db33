/*
 * Reads or sets the web session timeout in minutes through IPMIOEMCommand. preValidate parses and
 * range-checks the optional argument into session, and runCommand sends it only when an argument
 * was given.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;

public class IPMIOEMWebSessionCommand extends SuperBladeCommand
{
	byte session = 60 ;

	@Override
	public boolean preValidate()
	{
		if(parameters != null)
		{
			try
			{
				session = Byte.parseByte(parameters[0]);
			}
			catch(NumberFormatException ex)
			{
				printUsage();
				return false;
			}
			// Byte.parseByte accepts -128..127, so this check narrows the value to 0..30. For
			// example "45" parses but is rejected here, while "200" already fails parsing above.
			if(session < 0 || session > 30)
			{
				printUsage();
				return false;
			}
		}
		return true;
	}

	@Override
	public void runCommand()
		throws Exception
	{
		IPMIOEMCommand ipmioemCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());

		if(parameters == null)
			MOut.G(this).println("Current web session timeout :" + ipmioemCommand.getWebSessionTimeout() + " minute(s)");
		else
		{
			if( !ipmioemCommand.setWebSessionTimeout(session))
			{
				MOut.G(this).println("Setting web session failed");
				statusCode = 149;
				return;
			}
			MOut.G(this).println("Setting web session done");
		}
		statusCode = 0;

	}

	public void printUsage()
	{
		MOut.G(this).println("Usage: ipmi oem webSession [timeout] ");
		MOut.G(this).println("Timeout: 0~30 in minutes. 0 means no timeout.");
	}
}
