/*
 * Requests, after the availability check, that the helper reset all BIOS attributes, and
 * optionally resets the system through an IPMI chassis command when --reboot is given.
 * statusCodeHandler receives the reset result and a callback that prints the confirmation; any
 * non-zero status stops the command before the reboot step.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;

public class BIOSConfigurationResetCommand extends BIOSConfigurationBaseCommand {
	private boolean isReboot;
	
	@Override
	public boolean preValidate() {
		// Cleared on each validation so a --reboot from an earlier run does not carry over.
		isReboot = false;
		if(super.getParameters() != null) {
			for(String param: super.getParameters()) {
				// Matched case-insensitively at any position among the parameters.
				if(param.equalsIgnoreCase("--reboot")) {
					isReboot = true;
				}
			}
		}

		return super.preValidate();
	}

	@Override
	public void runCommand() throws Exception {
		if(!super.isCommandAvailable()) {
			return;
		}
		
		RedfishCommand.HTTP_CALLBACK callback = () -> {
			MOut.G(this).println("Done");
			MOut.G(this).println("Note: All BIOS attributes will be reset after next reboot");
		};
		
		statusCode = super.statusCodeHandler(callback, super.getHelper().resetBIOS(), "");
		if(statusCode != 0) {
			return;
		}
		
		if(isReboot) {
			IPMIChassisCommand ipmiChassisCommand;
			ipmiChassisCommand = new IPMIChassisCommand(null);
			// A separate IPMI session, held in the inherited sessionController field, is opened
			// only for the chassis reset and closed afterwards.
			sessionController = SessionControllerFactory.createSessionControllerWithAutomaticllyCheckPrivilegeEx(super.config, ipmiChassisCommand);
			if(ipmiChassisCommand.reset() == true) {
				statusCode = 0;
			} else {
				// A failed chassis reset yields 0x95 even though the BIOS reset request already
				// succeeded.
				statusCode = 0x95;
				MOut.G(this).println("reset fail");	
			}
			if (sessionController != null) {
				sessionController.closeSession();
			}
		} else {
			MOut.G(this).println("Remind: Remember to reboot to proceed BIOS reset");		
		}
	}

	
}
