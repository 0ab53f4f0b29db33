package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

/**
 * bbp shutDown [0|1]: shows or sets whether the battery backup module shuts down (1) once the
 * shutdown time has passed on battery.
 */
public class BBPShutDownCommand extends BBPSettingCommand {
	String usage() {
		return "shutDown [0|1]";
	}

	int parseValue(String argument) {
		// Only the exact text "0" or "1" is accepted; "01" or "+1" gives -1.
		return "0".equals(argument) || "1".equals(argument) ? Integer.parseInt(argument) : -1;
	}

	void show(IPMII2CPMBusCommand.BBPHealth health) throws Exception {
		byte[] raw = bbpCommand.read32bytesFRUBBP((byte) 0xE0);
		// Signed bytes still give the right index: EBh - E0h is -21 - (-32) = 11. Only bit 0 is
		// tested.
		MOut.G(this).println("Shutdown: " + ((raw[OFFSET_SHUTDOWN - (byte) 0xE0] & 1) == 1 ? "Enabled" : "Disabled"));
	}

	void set() throws Exception {
		bbpCommand.setBBPCommand(OFFSET_SHUTDOWN, (byte) value);
	}
}
