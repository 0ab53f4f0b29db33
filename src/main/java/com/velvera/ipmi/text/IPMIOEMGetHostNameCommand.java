/*
 * Reads the BMC host name with the OEM host-name request and prints it; any argument is refused
 * with the usage line. An IPMIException from the read is printed and sets status 149, and other
 * exceptions leave runCommand.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMHostNameCommand;

/**
 * "ipmi oem getHostName": prints the BMC host name.
 */
public class IPMIOEMGetHostNameCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {
		if (parameters != null && parameters.length > 0) {
			MOut.G(this).println("Usage: ipmi oem getHostName");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIOEMHostNameCommand hostNameCommand = new IPMIOEMHostNameCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			MOut.G(this).println("Host name : " + new String(hostNameCommand.getHostName()));
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println("Get host name failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
