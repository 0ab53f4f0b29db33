/*
 * Clears the midplane chassis information through a MidplaneFRUCommand bound to the CMM's IPMI
 * interface. Only the result of clearChassisInfo, which runs after cleanChassisInfo, decides
 * between Done (status 0) and Failed (status 149).
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.MidplaneFRUCommand;

public class MidplaneFRUInitCommand extends SuperBladeCommand {
	
	@Override
	public void runCommand() throws Exception {
		
		MidplaneFRUCommand midplaneFRUCommand = new MidplaneFRUCommand(null);
		midplaneFRUCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		midplaneFRUCommand.cleanChassisInfo();
		if (midplaneFRUCommand.clearChassisInfo()) {
			MOut.G(this).println( "Done");
			statusCode = 0;
		} else {
			MOut.G(this).println( "Failed");
			statusCode = 149;
		}
	}
	
}
