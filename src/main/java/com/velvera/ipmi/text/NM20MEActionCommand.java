package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * Base of the commands that make the ME do one thing (reset, restore defaults, update mode,
 * power off, policy control, statistics reset, policy removal, power budget): the action, then
 * "Done" or the message of the failure.
 */
public abstract class NM20MEActionCommand extends NM20AbstractCommand {

	/**
	 * Throw to report a failure. A normal return prints Done and sets status 0.
	 */
	abstract void action(IPMINM20Command command) throws Exception;

	@Override
	public void runNM20Command() throws Exception {
		try {
			action(ipmiNM20Command);
		} catch (Exception e) {
			failed(e);
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
