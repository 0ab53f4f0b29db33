package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

/**
 * bbp userDischarge: starts a discharge by the user now (the auto discharge days are kept).
 */
public class BBPUserDischargeCommand extends BBPSettingCommand {
	String usage() {
		return "userDischarge";
	}

	int parseValue(String argument) {
		// Never called, because preValidate below is overridden and accepts no arguments.
		return -1;
	}

	@Override
	public boolean preValidate() {
		if (parameters != null) {
			MOut.G(this).println("Usage: bbp " + usage());
			return false;
		}
		return true;
	}

	void show(IPMII2CPMBusCommand.BBPHealth health) throws Exception {
		set();
		MOut.G(this).println("User discharge started");
	}

	void set() throws Exception {
		bbpCommand.setUserDischargeCommand();
	}
}
