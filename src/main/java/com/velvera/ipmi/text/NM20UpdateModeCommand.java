package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/** Restarts the ME in recovery (firmware update) mode (Force ME Recovery 01h). */
public class NM20UpdateModeCommand extends NM20MEActionCommand {
	void action(IPMINM20Command command) throws Exception {
		// Only the recovery mode value is chosen here.
		command.forceMERecovery(IPMINM20Command.ME_RECOVERY_UPDATE_MODE);
	}
}
