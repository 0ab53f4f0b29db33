/*
 * Sends the password given as the single argument to the BMC through
 * IPMIOEMCommand.setUniquePassword. runCommand holds GlobalDefine.PAUSE_DEBUG true during the
 * call. Any exception is reported by printing its message with status 0x94.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIOEMCommand;

public class ipmiOEMUniquePasswordSetCommand extends SuperBladeCommand 
{
	
	@Override
	public boolean preValidate()
	{
		// A non-null array of length 0 or 1 passes. With length 0, the parameters[0] read in
		// runCommand throws inside the try and ends in the 0x94 path.
		if (parameters != null && parameters.length <= 1)
		{
			return true;
		}
		else
		{
			MOut.G(this).println("Wrong argument");
			MOut.G(this).println("Usage: ipmi oem uniquePassword set");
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
			ipmiOEMCommand.setUniquePassword(parameters[0]);
		}
		catch (Exception e)
		{
			GlobalDefine.PAUSE_DEBUG= false;
			MOut.G(this).println(e.getMessage());
			this.statusCode = 0x94;
			return;
		}
		// The status is 0 only when the call above succeeded.
		GlobalDefine.PAUSE_DEBUG= false;
		this.statusCode = 0;
	}
}
