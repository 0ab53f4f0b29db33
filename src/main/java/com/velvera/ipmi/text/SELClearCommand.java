/*
 * Clears the system event log over the shared IPMI interface, but only after a lockdown check. It
 * sets status 156 when locked, 0 when clearing succeeds and 149 when it fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.SystemLockdownCommand;

public class SELClearCommand extends SuperBladeCommand{
	
	public void runCommand() throws Exception {
		boolean result = true;
			SystemLockdownCommand locdownCommand = new SystemLockdownCommand(null);
			locdownCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
			// Lockdown is checked first, so a locked system never receives the clear request.
			if(locdownCommand.isSystemLocked()){
				MOut.G(this).println("System is in lock down mode. This action is forbidden."); 
				statusCode = 156;
			} else {
				IPMISELCommand ipmiSELCommand = new IPMISELCommand(null);
				ipmiSELCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
				// clearSEL reports success as a boolean, which decides the printed text and the
				// status.
				result = ipmiSELCommand.clearSEL();
			if(result){
				MOut.G(this).println("Done");
				statusCode = 0;
			}
			else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
		}
	}
}
