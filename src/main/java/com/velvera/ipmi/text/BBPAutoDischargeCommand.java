package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

/**
 * bbp autoDischarge [days]: shows the discharge setting, or sets auto discharge every 1 to 63
 * days.
 */
public class BBPAutoDischargeCommand extends BBPSettingCommand {
	String usage() {
		return "autoDischarge [days (1 ~ 63)]";
	}

	int parseValue(String argument) {
		int days = Integer.parseInt(argument);
		// Values outside 1 to 63, such as 0 or 64, become -1 and are rejected by preValidate.
		return days >= 1 && days <= 63 ? days : -1;
	}

	void show(IPMII2CPMBusCommand.BBPHealth health) {
		MOut.G(this).println("Discharge: " + health.getBatteryDischargeSettingDisplay() + ", "
				+ health.getBatteryDischargeRemainingDaysDisplay());
	}

	void set() throws Exception {
		// The range 1 to 63 fits in a byte, so the cast keeps the value.
		bbpCommand.setAutoDischargeCommand((byte) value);
	}
}
