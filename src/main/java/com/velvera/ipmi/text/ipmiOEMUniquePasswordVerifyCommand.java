/*
 * Checks the single argument against the BMC's unique password through ValidateUniquePassword and
 * prints whether it matched. preValidate admits at most one argument. runCommand holds
 * GlobalDefine.PAUSE_DEBUG true during the call.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIOEMCommand;

public class ipmiOEMUniquePasswordVerifyCommand extends SuperBladeCommand 
{
	
	@Override
	public boolean preValidate()
	{
		if (parameters != null && parameters.length <= 1)
		{
			return true;
		}
		else
		{
			MOut.G(this).println("Wrong argument");
			MOut.G(this).println("Usage: ipmi oem uniquePassword verify");
			return false;
		}
	}

	@Override
	public void runCommand() throws Exception 
	{	
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		GlobalDefine.PAUSE_DEBUG= true;
		
		try
		{
			// The status is 0 for both 'Password confirmed' and 'Wrong password'. Only an
			// exception, including one from a missing parameters[0], gives 0x94 after its message
			// is printed.
			if (ipmiOEMCommand.ValidateUniquePassword(parameters[0]))
			{
				MOut.G(this).println("Password confirmed");
			}
			else
			{
				MOut.G(this).println("Wrong password");
			}
		}
		catch (Exception e)
		{
			// Reset before returning, so the flag does not stay set after a failure.
			GlobalDefine.PAUSE_DEBUG= false;
			MOut.G(this).println(e.getMessage());
			this.statusCode = 0x94;
			return;
		}
		GlobalDefine.PAUSE_DEBUG= false;
		this.statusCode = 0;
		
	}
}
