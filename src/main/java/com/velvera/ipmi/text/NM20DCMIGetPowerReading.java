package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;

/**
 * nm20 dcmi powerReading: Get Power Reading (DCMI, NetFn 2Ch, command 02h). Mode 1 system power
 * statistics, mode 2 enhanced statistics over the rolling average period given as its byte
 * (bits 7:6 unit: 0 seconds, 1 minutes, 2 hours, 3 days; bits 5:0 duration).
 */
public class NM20DCMIGetPowerReading extends NM20AbstractCommand {
	private int mode;
	private int period;

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length < 1 || parameters.length > 2) {
			help();
			return false;
		}
		try {
			mode = Integer.parseInt(parameters[0]);
			// Without a second argument the period byte is sent as 0.
			period = parameters.length == 2 ? Integer.parseInt(parameters[1]) : 0;
		} catch (NumberFormatException ex) {
			MOut.G(this).println("Invalid value: " + ex.getMessage());
			return false;
		}
		// Mode 2 needs the period, while mode 1 may pass one and it is sent as given. The period
		// has to fit one byte, 0-255, since it is cast to byte.
		if ((mode != 1 && mode != 2) || period < 0 || period > 255 || (mode == 2 && parameters.length != 2)) {
			help();
			return false;
		}
		return true;
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			MOut.G(this).println(new IPMIDCMICommand(ipmiInterfaceForNM).getPowerReading((byte) mode, (byte) period)
					.toFormatedString());
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
		}
	}

	private void help() {
		MOut.G(this).println("powerReading <mode> [<period>]");
		MOut.G(this).println("mode: 1 - system power statistics, 2 - enhanced system power statistics");
		MOut.G(this).println("period: rolling average period (mode 2), bits 7:6 unit (0 s, 1 min, 2 h, 3 days), bits 5:0 duration");
	}
}
