/*
 * Reads the BMC watchdog timer and decodes the raw response bytes into labeled lines.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIWatchdogCommand;

/**
 * watchdog info: the BMC watchdog timer's use, state, time-out action, pre-time-out interval and
 * countdowns.
 */
public class WatchdogGetCommand extends SuperBladeCommand {

	static final String[] TIMER_USE = { "Reserved", "BIOS FRB2", "BIOS/POST", "OS Load", "SMS/OS", "OEM", "Reserved", "Reserved" };
	static final String[] ACTION = { "No action", "Hard reset", "Power down", "Power cycle" };

	@Override
	public void runCommand() throws Exception {
		IPMIWatchdogCommand ipmiWatchdogCommand = new IPMIWatchdogCommand(null);
		ipmiWatchdogCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		byte[] data = ipmiWatchdogCommand.GetTimer();
		// With fewer than 6 bytes the response cannot fill indexes 0 to 5, so the command stops
		// with status 149.
		if (data == null || data.length < 6) {
			MOut.G(this).println("Get Watchdog Timer Failure");
			statusCode = 149;
			return;
		}
		// The action comes from the low three bits of byte 1; values 4 to 7 are printed as
		// Reserved.
		int action = data[1] & 0x07;
		// The initial countdown is a little-endian 16-bit count of tenths of a second: 0x2C, 0x01
		// gives 300, printed as 30.0 seconds.
		int initial = (data[4] & 0xFF) | ((data[5] & 0xFF) << 8);
		String f = "  %-20s : %s%n";
		// Masking with 0x07 keeps the index within the eight entries of TIMER_USE.
		MOut.G(this).printf(f, "Timer use", TIMER_USE[data[0] & 0x07]);
		// Bit 0x40 of byte 0 tells whether the timer is running.
		MOut.G(this).printf(f, "Timer is", (data[0] & 0x40) != 0 ? "Started/Running" : "Stopped");
		MOut.G(this).printf(f, "Time-out action", action < ACTION.length ? ACTION[action] : "Reserved");
		MOut.G(this).printf(f, "Pre-time-out interval", (data[2] & 0xFF) + " seconds");
		MOut.G(this).printf(f, "Initial countdown", String.format("%.1f seconds", initial / 10.0));
		// some BMCs leave the present countdown out while the timer is stopped
		if (data.length >= 8) {
			int present = (data[6] & 0xFF) | ((data[7] & 0xFF) << 8);
			MOut.G(this).printf(f, "Present countdown", String.format("%.1f seconds", present / 10.0));
		}
		statusCode = 0;
	}
}
