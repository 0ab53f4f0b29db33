package com.velvera.ipmi;

/**
 * Opens and closes a session with a BMC. startup returns the interface to send through, or null
 * when the BMC did not answer or refused the login.
 */
public interface ISessionController {

	/**
	 * Ends the session that startup opened.
	 */
	public IPMINetworkInterface startup(IPMIInterfaceConfig config);

	public boolean closeSession();
}
