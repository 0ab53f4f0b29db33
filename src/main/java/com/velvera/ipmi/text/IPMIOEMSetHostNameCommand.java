/*
 * Sets the BMC host name from one argument, checked before any request: the name must fit
 * IPMIOEMHostNameCommand.MAX_LENGTH and match the label pattern. Under system lockdown no request
 * is sent, and an IPMIException sets status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMHostNameCommand;

/**
 * "ipmi oem setHostName <name>": sets the BMC host name (letters, digits and '-', at most
 * IPMIOEMHostNameCommand.MAX_LENGTH characters, as a DNS host label).
 */
public class IPMIOEMSetHostNameCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {
		// The pattern needs a letter or digit at both ends, with '-' only inside, so "a" and
		// "web-01" pass while "-a", "a-" and "" fail.
		if (parameters == null || parameters.length != 1 || parameters[0].length() > IPMIOEMHostNameCommand.MAX_LENGTH
				|| !parameters[0].matches("[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?")) {
			MOut.G(this).println("Usage: ipmi oem setHostName <name>");
			MOut.G(this).println("name: letters, digits and '-', 1 ~ " + IPMIOEMHostNameCommand.MAX_LENGTH + " characters");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (checkIfSystemLockdown())
			return;
		IPMIOEMHostNameCommand hostNameCommand = new IPMIOEMHostNameCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			hostNameCommand.setHostName(parameters[0].getBytes("US-ASCII"));
			MOut.G(this).println("Done");
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println("Set host name failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
