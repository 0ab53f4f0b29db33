/*
 * Runs the GPU information query as a command-line command. preValidate turns on debug output when
 * any parameter equals "-d". runCommand binds a new messaging command to the existing IPMI
 * interface and runs GPUInfoCommand only when the DCMS license exists. statusCode is 0 on success,
 * 0x99 when the query reports failure and 0x9b without the license.
 */
package com.velvera.ipmi.smbpbi;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.LicenseManager;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeCommand;

public class IPMIOEMGPUInfoCommand extends SuperBladeCommand {
	private boolean isRunDebug;
	
	@Override
	public boolean preValidate() {
		// Null parameters leave debug off; this method returns true in every case.
		if(null != parameters){
			for(int idx = 0; idx < parameters.length; idx++){
				if(parameters[idx].equals("-d")){
					isRunDebug = true;
				}
			}
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		// Created with null, then given the same IPMI interface object as ipmiCMMOEMCommand before
		// use.
		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);

		ipmiMessagingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		// Check the DCMS license exist or not
		LicenseManager manager = new LicenseManager(super.ipmiCMMOEMCommand.getIPMIInterface(), super.config);

		if(manager.checkIfDCMSLicenseExist()){
			GPUInfoCommand command = new GPUInfoCommand(ipmiMessagingCommand);
			command.setDebugMode(isRunDebug);
			command.exec();
			statusCode = (command.getExecResult() == true)? 0 : 0x99;
		}
		else{
			statusCode = 0x9b;
			MOut.G(this).println("License DCMS-Single needs to be activated");
		}

	}
}
