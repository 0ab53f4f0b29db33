package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

/**
 * bbp shutDownTime [minutes]: shows or sets the time on battery (0 to 255 minutes) before the
 * battery backup module shuts down.
 */
public class BBPShutDownTimeCommand extends BBPSettingCommand {
	String usage() {
		return "shutDownTime [minutes (0 ~ 255)]";
	}

	int parseValue(String argument) {
		int minutes = Integer.parseInt(argument);
		return minutes >= 0 && minutes <= 255 ? minutes : -1;
	}

	void show(IPMII2CPMBusCommand.BBPHealth health) throws Exception {
		byte[] raw = bbpCommand.read32bytesFRUBBP((byte) 0xE0);
		// Index ECh - E0h = 12; masking with 0xFF makes 200 print as 200 rather than -56.
		MOut.G(this).println("Shutdown time: " + (raw[OFFSET_SHUTDOWN_TIME - (byte) 0xE0] & 0xFF) + " min");
	}

	void set() throws Exception {
		// 128 to 255 become negative bytes but keep the same bits.
		bbpCommand.setBBPCommand(OFFSET_SHUTDOWN_TIME, (byte) value);
	}
}
