/*
 * Resets the IPMI watchdog timer through the IPMI interface of ipmiCMMOEMCommand and prints the
 * outcome, setting statusCode to 0 on success or 149 on failure; it returns early, leaving
 * statusCode unchanged, when checkIfSystemLockdown returns true.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIWatchdogCommand;

/***
 * This command resets the IPMI watchdog timer.
 *
 */

public class WatchdogResetCommand extends SuperBladeCommand {
	
	@Override
	public void runCommand() throws Exception 
	{	
		if (checkIfSystemLockdown ()) return;
		IPMIWatchdogCommand ipmiWatchdogCommand = new IPMIWatchdogCommand(null);
		ipmiWatchdogCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		if (ipmiWatchdogCommand.ResetTimer())
		{
			MOut.G(this).printf("Reset Timer Done");
		}
		else
		{
			MOut.G(this).printf("Reset Timer Failure");
			this.statusCode = 149;
			// Returning here keeps the final assignment from overwriting 149 with 0.
			return;
		}
		this.statusCode = 0x00;
	}
}
