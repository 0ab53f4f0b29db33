package com.velvera.redfish;

import com.velvera.ipmi.IPMIInterfaceConfig;

/**
 * Basic-auth Redfish client named for the Android runtime; it makes the same requests as
 * BasicAuthClient.
 */
public class BasicAuthForAndroid extends BasicAuthClient {

	public BasicAuthForAndroid(IPMIInterfaceConfig config) {
		// Passes config straight through to BasicAuthClient; this class adds no behaviour of its
		// own.
		super(config);
	}
}
