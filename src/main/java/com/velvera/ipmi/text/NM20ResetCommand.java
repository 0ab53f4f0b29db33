package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/** Cold reset of the ME. */
public class NM20ResetCommand extends NM20MEActionCommand {
	/**
	 * No reply data is read. Done follows as soon as the call returns.
	 */
	void action(IPMINM20Command command) throws Exception {
		command.coldReset();
	}
}
