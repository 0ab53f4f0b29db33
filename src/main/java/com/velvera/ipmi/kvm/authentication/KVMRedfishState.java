package com.velvera.ipmi.kvm.authentication;

/**
 * The BMC's IKVM resource as read over Redfish: the current KVM interface (0 Java plug-in,
 * 1 HTML5, -1 unknown) and the URI of the HTML5 console.
 */
public class KVMRedfishState {
	private int currentInterface = -1;
	private String kvmURI = null;

	/**
	 * Both values are stored as given and not checked, and kvmURI may be null.
	 */
	public KVMRedfishState(int currentInterface, String kvmURI) {
		this.currentInterface = currentInterface;
		this.kvmURI = kvmURI;
	}

	public int getCurrentInterface() {
		return currentInterface;
	}

	public String getKvmURI() {
		return kvmURI;
	}
}
