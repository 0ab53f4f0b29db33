package com.velvera.ipmi.text;

import com.velvera.ipmi.DeviceInfo;

/**
 * Tells whether the ME runs its operational firmware or is in recovery (update) mode: bit 7 of
 * the firmware revision byte of its Get Device ID reply.
 */
public class NM20RunModeCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		DeviceInfo info;
		try {
			info = ipmiNM20Command.getDeviceID();
		} catch (Exception e) {
			failed(e);
			return;
		}
		// Bit 7 set means recovery, so 81h reads as recovery and 01h as operational.
		MOut.G(this).println("ME Run Mode = " + ((info.firmwareRevision1 & 0x80) == 0x80 ? "Recovery (update) mode" : "Operational mode"));
		statusCode = 0;
	}
}
