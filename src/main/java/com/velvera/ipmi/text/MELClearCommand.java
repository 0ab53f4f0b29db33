/*
 * Clears the BMC system event log after a lockdown check. A first parameter of 1 asks for the
 * clear that also generates a log entry, which is refused with status 149 on boards whose GUID is
 * before X12.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.MessageCenter;

public class MELClearCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		if(checkIfSystemLockdown()){
			return;
		}
			
		boolean generateLog = false;
		// parseInt throws on non-numeric input. Any number other than 1 clears without a log
		// entry.
		if (super.parameters != null && Integer.parseInt(super.parameters[0]) == 1) {
			generateLog = true;
			byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(super.config.getIp());
			if (IPMIMessagingCommand.isBeforeX12(guid)) {
				MOut.G(this).println("Only parameter 0 is supported on this device.");
				statusCode = 149;
				return;
			}
		}
		
			boolean result = false;
			IPMIOEMCommand ipmioemCommand = new IPMIOEMCommand( super.ipmiCMMOEMCommand.getIPMIInterface() );
			if(generateLog) {
				result = ipmioemCommand.clearSyslogWithLog();           		
			} else {
				result = ipmioemCommand.clearSyslog();           		
			}
			if( result ) {
				MOut.G(this).println("Done");     
				statusCode = 0;
			}
			else {
				// On failure, prints the text currently held by the MessageCenter singleton.
				MOut.G(this).println( ( MessageCenter.getInstance() ).getMessage() );         
				statusCode = 149;
			} 
	}
}
