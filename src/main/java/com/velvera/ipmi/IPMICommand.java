package com.velvera.ipmi;

/**
 * Base of the command groups (global, chassis, SDR, OEM...): each builds requests and sends them
 * through the interface of the open session.
 */
public class IPMICommand {

	/**
	 * Set by the constructor or setIPMIInterface; every command of a subclass is sent through the
	 * interface held at the time of the call.
	 */
	protected IPMIInterface ipmiInterface;

	public IPMICommand(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
	}

	public void setIPMIInterface(IPMIInterface ipmiInterface) {
		this.ipmiInterface = ipmiInterface;
	}

	public IPMIInterface getIPMIInterface() {
		return ipmiInterface;
	}

	/**
	 * The exception for a reply with an error completion code, carrying the reply and the
	 * completion code text.
	 */
	protected IPMIException ccode2Exception(IPMIMessage resMessage) {
		// Wraps the reply so that the caller can still read its completion code and data through
		// getIPMIMessage.
		return new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
	}
}
