package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;

/**
 * Base for the Node Manager 3.0 (CUPS) commands: the NM 2.0 checks and set-up, then the NM
 * version (low nibble of byte 11 of the NM device's Get Device ID reply) must be 3 or later.
 */
public abstract class NM30AbstractCommand extends NM20AbstractCommand {

	public abstract void runNM30Command() throws Exception;

	@Override
	public void runNM20Command() throws Exception {
		int version;
		try {
			DeviceInfo deviceID = ipmiNM20Command.getDeviceID();
			version = deviceID.raw[11] & 0x0F;
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		if (version < 3) {
			MOut.G(this).println("This device does not support Node Manager 3.0");
			statusCode = 153;
			return;
		}
		runNM30Command();
	}
}
