/*
 * Gets or sets the port of one BMC service; the service number is fixed at construction and also
 * indexes SERVICE_NAMES for messages. No argument prints the port, and one argument is parsed,
 * range-checked and set unless the system is locked down. Bad input gives 147, failed requests
 * 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMPortServiceCommand;

/**
 * "ipmi oem portService http|https|ikvm|ssh [port]": prints the port of the service, or sets
 * it (1..65535). The service number is the one the BMC uses (0 http, 1 https, 2 ikvm, 4 ssh).
 */
public class IPMIOEMSetPortServiceCommand extends SuperBladeCommand {
	/**
	 * Indexed by the BMC service number, so position 3 names the SSL redirection service.
	 */
	static final String[] SERVICE_NAMES = {"HTTP", "HTTPS", "IKVM", "SSL redirection", "SSH"};
	private final byte service;

	public IPMIOEMSetPortServiceCommand(int service) {
		this.service = (byte) service;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIOEMPortServiceCommand portCommand = new IPMIOEMPortServiceCommand(ipmiCMMOEMCommand.getIPMIInterface());
		String name = SERVICE_NAMES[service];
		if (parameters == null || parameters.length == 0) {
			try {
				MOut.G(this).println(name + " port: " + portCommand.getPort(service));
				statusCode = 0;
			} catch (Exception ex) {
				MOut.G(this).println("Get " + name + " port failed: " + ex.getMessage());
				statusCode = 149;
			}
			return;
		}
		int port;
		try {
			port = Integer.parseInt(parameters[0]);
		} catch (NumberFormatException ex) {
			// A non-numeric port becomes -1 so the range check below rejects it; "abc" and "70000"
			// both give the usage line and 147.
			port = -1;
		}
		if (parameters.length != 1 || port < 1 || port > 65535) {
			MOut.G(this).println("Usage: " + name.toLowerCase() + " [port]   (port: 1 ~ 65535)");
			statusCode = 147;
			return;
		}
		if (checkIfSystemLockdown())
			return;
		try {
			portCommand.setPort(service, port);
			MOut.G(this).println("Done");
			statusCode = 0;
		} catch (Exception ex) {
			MOut.G(this).println("Set " + name + " port failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
