/*
 * Gets or sets the DCMI power limit of the Node Manager device. preValidate parses and
 * range-checks the four set arguments into fields. runNM20Command then checks parameters.length
 * again to choose between set (04h) and get (03h), so the fields are used only after preValidate
 * has accepted four arguments. A completion code of 80h is reported as "no active power limit".
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;

/**
 * nm20 dcmi powerLimit: with no arguments Get Power Limit (DCMI, NetFn 2Ch, command 03h), with
 * four Set Power Limit (04h): exception action (0 none, 1 hard power off and log, 11h log only),
 * limit in watts, correction time in ms and statistics sampling period in seconds. Sent to the
 * Node Manager device.
 */
public class NM20DCMIPowerLimit extends NM20AbstractCommand {
	private int action;
	private int limit;
	/**
	 * This is a long because the correction time is an unsigned 32-bit value, up to 0xFFFFFFFF,
	 * which does not fit in an int.
	 */
	private long correctionTime;
	private int period;

	@Override
	public boolean preValidate() {
		// With no arguments the command is a get, so there is nothing to parse.
		if (parameters == null || parameters.length == 0)
			return true;
		if (parameters.length != 4) {
			help();
			return false;
		}
		try {
			action = Integer.parseInt(parameters[0]);
			limit = Integer.parseInt(parameters[1]);
			correctionTime = Long.parseLong(parameters[2]);
			period = Integer.parseInt(parameters[3]);
		} catch (NumberFormatException ex) {
			MOut.G(this).println("Invalid value: " + ex.getMessage());
			return false;
		}
		// The ranges follow the field widths: limit and period are two bytes each and correction
		// time is four. Action 0x11 is the 17 shown in help.
		if ((action != 0 && action != 1 && action != 0x11) || limit < 0 || limit > 0xFFFF || correctionTime < 0
				|| correctionTime > 0xFFFFFFFFL || period < 0 || period > 0xFFFF) {
			help();
			return false;
		}
		return true;
	}

	@Override
	public void runNM20Command() throws Exception {
		IPMIDCMICommand dcmi = new IPMIDCMICommand(ipmiInterfaceForNM);
		try {
			if (parameters != null && parameters.length == 4) {
				// Bytes 0-2 and 10-11 stay zero. Action goes in byte 3, limit LSB first in bytes
				// 4-5 (300 W gives 2Ch, 01h), correction time in bytes 6-9 and period LSB first in
				// bytes 12-13.
				byte[] data = new byte[14];
				data[3] = (byte) action;
				data[4] = (byte) limit;
				data[5] = (byte) (limit >> 8);
				ByteUtility.longTo4Bytes(data, 6, correctionTime);
				data[12] = (byte) period;
				data[13] = (byte) (period >> 8);
				dcmi.send((byte) 0x04, data);
				MOut.G(this).println("Done");
			} else {
				// The reply must have at least 14 bytes because the reads below go up to index 12.
				byte[] d = dcmi.send((byte) 0x03, new byte[2]);
				if (d.length < 14)
					throw new IPMIException("Invalid DCMI power limit response");
				// In the reply each field sits one byte earlier than in the set request: action at
				// 2, limit at 3-4, correction time at 5-8, period at 11-12.
				MOut.G(this).println("Exception Action   = " + ByteUtility.byteToHex(d[2]) + "h");
				MOut.G(this).println("Power Limit        = " + ByteUtility.twoBytesToIntLSB(d, 3) + " w");
				MOut.G(this).println("Correction Time    = " + ByteUtility.fourBytesToLongByLSBFirst(ByteUtility.getBytes(d, 5, 4)) + " ms");
				MOut.G(this).println("Sampling Period    = " + ByteUtility.twoBytesToIntLSB(d, 11) + " s");
			}
			statusCode = 0;
		} catch (IPMIException ex) {
			// 80h: no power limit is set
			if (ex.getIPMIMessage() != null && ex.getIPMIMessage().completionCode == (byte) 0x80) {
				MOut.G(this).println("No active power limit is set");
				// This ends with status 0 and prints no "Done" line.
				statusCode = 0;
				return;
			}
			// Only IPMIException is caught here, with status 148; any other exception leaves
			// runNM20Command.
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
		}
	}

	private void help() {
		MOut.G(this).println("powerLimit [<action> <limit> <cTime> <period>]");
		MOut.G(this).println("action: 0 - no action, 1 - hard power off system and log events, 17 - log event only");
		MOut.G(this).println("limit: power limit in watts");
		MOut.G(this).println("cTime: correction time limit in ms");
		MOut.G(this).println("period: statistics sampling period in seconds");
	}
}
