package com.velvera.ipmi;

/*
 * An IPMI request that failed: no answer, an error completion code or a reply
 * that cannot be used. When the BMC did answer, its reply is kept so that the
 * caller can look at the completion code and data.
 */
public class IPMIException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the two-argument constructor; it is null in the other cases.
	 */
	private IPMIMessage ipmiMessage;

	public IPMIException() {
		super();
	}

	public IPMIException(String message) {
		super(message);
	}

	public IPMIException(IPMIMessage ipmiMessage, String message) {
		super(message);
		this.ipmiMessage = ipmiMessage;
	}

	/** The BMC's reply, or null when the failure had none. */
	public IPMIMessage getIPMIMessage() {
		return ipmiMessage;
	}
}
