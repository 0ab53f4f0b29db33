/*
 * Turns an optional -d argument into a debug flag, then runs an HGX2InfoCommand over the IPMI
 * interface that ipmiCMMOEMCommand already holds. preValidate must run before runCommand, because
 * only preValidate sets the flag that runCommand passes on.
 */
package com.velvera.ipmi.smbpbi;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.SuperBladeCommand;

public class IPMIOEMHGX2InfoCommand extends SuperBladeCommand  {

	private boolean isRunDebug; 
	
	public boolean preValidate() {
		
		if (null != parameters) {
			
			for (int idx = 0; idx < parameters.length; idx++) {

				// Only an exact "-d" matches, and a set flag stays set for the life of this
				// instance.
				if (parameters[idx].equals("-d") ) {
					isRunDebug = true;
				}
			}
		}
		
		return true;
		
	}
    
	public void runCommand() throws Exception {
    	
    	IPMIMessagingCommand ipmiMessagingCommand  = new IPMIMessagingCommand(null);
    	ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
    	HGX2InfoCommand command = new HGX2InfoCommand(ipmiMessagingCommand);
    	command.setDebugMode(isRunDebug);
    	command.exec();
            
	}
	
}
