/*
 * Reads or switches SSL redirection, which the BMC keeps as port service 3 behind the same port
 * get and set requests. No argument prints enabled for any nonzero value; "y" or "n", in either
 * case, stores 1 or 0 unless the system is locked down. Bad input gives 147, failed requests 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMPortServiceCommand;

/**
 * "ipmi oem portService ssl [y/n]": the SSL redirection switch, kept by the BMC as port service
 * 3 with the value 1 (on) or 0 (off).
 */
public class IPMIOEMSetPortServiceSSLCommand extends SuperBladeCommand {
	static final byte SERVICE_SSL_REDIRECTION = 3;

	@Override
	public void runCommand() throws Exception {
		IPMIOEMPortServiceCommand portCommand = new IPMIOEMPortServiceCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (parameters == null || parameters.length == 0) {
			try {
				int value = portCommand.getPort(SERVICE_SSL_REDIRECTION);
				MOut.G(this).println("SSL redirection: " + (value != 0 ? "enabled" : "disabled"));
				statusCode = 0;
			} catch (Exception ex) {
				MOut.G(this).println("Get SSL redirection failed: " + ex.getMessage());
				statusCode = 149;
			}
			return;
		}
		// The argument is checked here, not in preValidate, so a usage error comes before any set
		// request and before the lockdown check.
		if (parameters.length != 1 || !(parameters[0].equalsIgnoreCase("y") || parameters[0].equalsIgnoreCase("n"))) {
			MOut.G(this).println("Usage: ssl [y/n]");
			statusCode = 147;
			return;
		}
		if (checkIfSystemLockdown())
			return;
		try {
			portCommand.setPort(SERVICE_SSL_REDIRECTION, parameters[0].equalsIgnoreCase("y") ? 1 : 0);
			MOut.G(this).println("Done");
			statusCode = 0;
		} catch (Exception ex) {
			MOut.G(this).println("Set SSL redirection failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
