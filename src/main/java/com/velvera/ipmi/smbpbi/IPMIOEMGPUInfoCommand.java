/*
 * Runs the SMBPBI GPU inventory as a blade command. preValidate picks up a -d debug flag from the
 * parameters. runCommand checks the DCMS license and, if it is present, runs GPUInfoCommand over
 * the CMM's IPMI interface and maps the outcome to a status code.
 */
package com.velvera.ipmi.smbpbi;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.LicenseManager;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeCommand;

public class IPMIOEMGPUInfoCommand extends SuperBladeCommand {

	private boolean isRunDebug;
	
	public IPMIOEMGPUInfoCommand() {
	}
    
	@Override
	public boolean preValidate() {
		
		// Any "-d" among the parameters turns debug on; null parameters leave it off, and
		// validation always succeeds.
		if (null!=this.parameters) {
			for(int idx=0; idx<parameters.length; idx++) {
				if(parameters[idx].equals("-d")) {
					this.isRunDebug = true;
				}
			}
		} else {
			this.isRunDebug = false;
		}
		
		return true;
	}

	@Override
	public void runCommand() throws Exception {

		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		LicenseManager manager = new LicenseManager(ipmiCMMOEMCommand.getIPMIInterface(), config);
		if (manager.checkIfDCMSLicenseExist()) {
			GPUInfoCommand command = new GPUInfoCommand(ipmiMessagingCommand);
			command.setDebugMode(isRunDebug);
			command.exec();
			// The code is 0 when at least one core was displayed and 153 when the sweep found
			// nothing; 155 below marks a missing license.
			statusCode =  (command.getExecResult() == true) ? 0 : 153;
		} else {
			statusCode = 155;
			MOut.G(this).println("License DCMS-Single needs to be activated");
		}
	}
}
