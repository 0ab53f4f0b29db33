/*
 * Asks the BMC to lock its unique password and prints Done or Failed from the boolean result.
 * GlobalDefine.PAUSE_DEBUG stays true only while the call runs. Any exception prints its message
 * with status 0x94; otherwise the status is 0, even after Failed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIOEMCommand;

public class ipmiOEMUniquePasswordLockCommand extends SuperBladeCommand 
{
	
	@Override
	public void runCommand() throws Exception 
	{	
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		GlobalDefine.PAUSE_DEBUG= true;
		try
		{
			if (ipmiOEMCommand.lockUniquePassword())
			{
				MOut.G(this).println("Done");
			}
			else
			{
				MOut.G(this).println("Failed");
			}
		}
		catch (Exception e)
		{
			// Cleared here and again after the try, so the flag is reset on every exit.
			GlobalDefine.PAUSE_DEBUG= false;
			MOut.G(this).println(e.getMessage());
			this.statusCode = 0x94;
			return;
		}
		GlobalDefine.PAUSE_DEBUG= false;
		this.statusCode = 0;
	}
}
