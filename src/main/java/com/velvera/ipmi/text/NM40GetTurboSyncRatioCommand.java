/*
 * Reads the turbo synchronization ratio limits for one socket and core setting and prints the
 * current, default, maximum and minimum values. preValidate parses the two arguments and accepts
 * only 0 to 255 for each, because both are sent as single bytes. runNM40Command then builds its
 * own command wrapper over the NM interface and issues the request. Status 0 means success, 0x99
 * marks an error whose message names an unrecognized or unsupported command, and 148 covers any
 * other failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.GetTurboSynchronizationRatio;
import com.velvera.ipmi.nm.TurboRatio;

public class NM40GetTurboSyncRatioCommand extends NM40AbstractCommand {
	private int socket;
	private int core;

	public boolean preValidate() {
		if (parameters == null || parameters.length != 2) {
			help();
			return false;
		}

		try {
			socket = Integer.parseInt(parameters[0]);
			core = Integer.parseInt(parameters[1]);
			// The 0 to 255 range matches the byte casts below, so a value such as 256 is rejected
			// before it could wrap to 0.
			if (socket < 0 || socket > 255 || core < 0 || core > 255) {
				help();
				return false;
			}
		} catch (NumberFormatException ex) {
			MOut.G(this).println(ex.getMessage());
			return false;
		}
		return true;
	}

	public void runNM40Command() throws Exception {
		try {
			IPMINM20Command ipmiNM20Command = new IPMINM20Command(
					getNMInterface());

			GetTurboSynchronizationRatio command = new GetTurboSynchronizationRatio(
					ipmiNM20Command, (byte) socket, (byte) core);
			TurboRatio tr = command.execute();
			print(tr);

			statusCode = 0;
		} catch (Exception ex) {

			MOut.G(this).println(ex.getMessage());
			// Matching on the message text separates an unsupported-command reply from other
			// errors, so callers can tell the two apart by status code.
			if (ex.getMessage()
					.contains(
							"Used to indicate an unrecognized or unsupported command")) {
				statusCode = 0x99;
			} else {
				statusCode = 148;
			}
		}
	}

	private void print(TurboRatio tr) {
		MOut.G(this).println("Current Turbo Ratio Limit = " + tr.curTurboRatioLimit);
		MOut.G(this).println("Default Turbo Ratio Limit = " + tr.defTurboRatioLimit);
		MOut.G(this).println("Maximum Turbo Ratio Limit = " + tr.maxTurboRatioLimit);
		MOut.G(this).println("Minimum Turbo Ratio Limit = " + tr.minTurboRatioLimit);
	}

	private void help() {
		MOut.G(this).println("getTurboSyncRatio <socket> <core>");
		MOut.G(this).println("socket: CPU socket number");
		MOut.G(this)
				.println(
						"\t0~7       \u2013 For which current settings should be read.");
		MOut.G(this)
				.println(
						"\t255 (FFh) \u2013 All sockets will return common maximum settings.");
		MOut.G(this).println("core: Active cores configuration");
		MOut.G(this)
				.println(
						"\t255 (FFh) \u2013 Read configuration for all active cores.");
	}

}
