package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/** Restores the ME's factory default settings and restarts it (Force ME Recovery 02h). */
public class NM20ResetToDefaultCommand extends NM20MEActionCommand {
	void action(IPMINM20Command command) throws Exception {
		// Done is printed once the request returns, even though the ME then restarts.
		command.forceMERecovery(IPMINM20Command.ME_RECOVERY_FACTORY_DEFAULTS);
	}
}
