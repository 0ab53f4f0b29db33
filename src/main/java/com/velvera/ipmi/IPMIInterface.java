package com.velvera.ipmi;

/**
 * A way to reach a BMC: RMCP (IPMI 1.5 over LAN), RMCP+ (IPMI 2.0 over LAN) or IPMB bridged through
 * one of them. send returns the answer, or null when none came.
 */
public interface IPMIInterface {

	public void initialize(IPMIInterfaceConfig config);

	/**
	 * Callers here treat null as a failed call, distinct from a non-zero completion code.
	 */
	public IPMIMessage send(IIPMIMessage ipmiMessage);

	/** Sends without waiting for an answer. */
	public void drop(IIPMIMessage ipmiMessage);

	public IPMIMessage receive();
}
