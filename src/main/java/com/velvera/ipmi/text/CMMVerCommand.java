/*
 * Prints the firmware revision of the connected CMM from a Get Device ID reply over this session's
 * interface. An index that is not the connected CMM gives status 152, and an IPMI error gives 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;

/**
 * Firmware version of the connected CMM (Get Device ID).
 */
public class CMMVerCommand extends CMMIndexCommand {

	@Override
	protected String usage() {
		return "ver";
	}

	@Override
	public void runCommand() throws Exception {
		if (!checkConnectedCMM()) {
			return;
		}
		try {
			DeviceInfo di = new IPMIGlobalCommand(getIPMIInterface()).getDeviceOrThrow();
			MOut.G(this).println("CMM " + cmmIndex + " firmware version: " + di.showFirmwareRevision());
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println("Get CMM firmware version failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
