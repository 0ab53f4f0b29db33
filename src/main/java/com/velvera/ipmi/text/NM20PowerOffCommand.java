package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/** Puts the ME device in power state D3 (off). */
public class NM20PowerOffCommand extends NM20MEActionCommand {
	/**
	 * Failures come back as exceptions, and the base class then skips printing Done.
	 */
	void action(IPMINM20Command command) throws Exception {
		command.setDevicePowerOff();
	}
}
