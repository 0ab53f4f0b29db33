package com.velvera.ipmi;

/* The BMC gave no answer within the timeout and retries. */
public class IPMITimeoutException extends IPMIException {

	/**
	 * Fixed serial version, so serialized instances stay readable as long as the fields do not
	 * change.
	 */
	private static final long serialVersionUID = 1L;

	public IPMITimeoutException() {
		super();
	}

	public IPMITimeoutException(String message) {
		super(message);
	}
}
