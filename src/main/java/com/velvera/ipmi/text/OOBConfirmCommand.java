/*
 * Sends one raw IPMI request repeatedly until a chosen byte of the reply shows success or failure,
 * or until the retry count runs out. All arguments are hex: a count, the netfn, the command, the
 * data bytes, then the reply offset to inspect, the success value, the in-progress value and a
 * 16-bit retry count. An in-progress reply prints a dot and waits one second before resending, so
 * the retry count is roughly the timeout in seconds.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIMessage;

public class OOBConfirmCommand extends SuperBladeCommand {
	public boolean preValidate() {
		// Eight arguments is the minimum, for a count of 2 with no data bytes.
		if (this.parameters != null && parameters.length >= 8) {
			return true;
		}
		MOut.G(this)
				.println(
						"<count of raw data> [raw data] <verification offset> <compare byte> <progress byte> <timeout LSB> <timeout MSB>");
		return false;
	}

	public void runCommand() throws Exception {
		IPMIMessage resMessage = null;
		int command_data_length, timeout;
		byte data[], netfn;
		byte cmd;
		byte successB, confirmationB, progressB;
		try {
			netfn = (byte) Integer.parseInt(this.parameters[1], 16);
			cmd = (byte) Integer.parseInt(this.parameters[2], 16);
			// The count includes netfn and cmd, hence the minus 2. With count 4, the data are
			// arguments 3 and 4, the offset is 5, success 6, progress 7, and the timeout is in 8
			// and 9.
			command_data_length = (byte) Integer.parseInt(this.parameters[0], 16) - 2;
			data = new byte[command_data_length];
			for (int i = 0; i < command_data_length; i++) {
				data[i] = (byte) Integer.parseInt(this.parameters[i + 3], 16);
			}
			confirmationB = (byte) Integer.parseInt(this.parameters[command_data_length + 3], 16);
			successB = (byte) Integer.parseInt(this.parameters[command_data_length + 4], 16);
			progressB = (byte) Integer.parseInt(this.parameters[command_data_length + 5], 16);
			// The timeout is the LSB plus the MSB shifted left by 8, so "2C 01" gives 0x12C, which
			// is 300 attempts.
			timeout = (Integer.parseInt(this.parameters[command_data_length + 6], 16) + ((Integer.parseInt(this.parameters[command_data_length + 7], 16)) << 8));
		} catch (NumberFormatException ex) {
			MOut.G(this).println(ex.getMessage());
			this.statusCode = 147;
			return;
		}

		IPMIMessage ipmiMessage = new IPMIMessage();
		// Shifting left by two places the netfn in the upper six bits with the LUN bits zero, as
		// in the IPMI netfn/LUN byte.
		netfn = (byte) (netfn << 2);
		ipmiMessage.setCommandAndData(netfn, cmd, data);
		for (int i = 0; i < timeout; i++) {
			resMessage = this.ipmiCMMOEMCommand.getIPMIInterface().send(ipmiMessage);
			if (resMessage != null) {
				if (resMessage.completionCode == 0) {
					// The confirmation offset indexes the reply data.
					if (resMessage.data[confirmationB] == successB) {
						MOut.G(this).println("\nSuccess");
						this.statusCode = 0;
						return;
					} else if (resMessage.data[confirmationB] == progressB) {
						MOut.G(this).print(".");
						Thread.sleep(1000);
					} else {
						MOut.G(this).println(ByteUtility.bytesToHex(resMessage.data));
						MOut.G(this).println("\nFailed");
						this.statusCode = 149;
						return;
					}
				} else {
					// A non-zero completion code stops the loop at once with status 149.
					MOut.G(this).println("Completion Code: " + ByteUtility.byteToHex(resMessage.completionCode));
					this.statusCode = 149;
					return;
				}
			} else {
				// A null reply is treated as a lost connection, with status 145.
				MOut.G(this).println("\nNetwork connect failed after retry connect\nCan't connect to " + this.config.getIp());
				this.statusCode = 145;
				return;
			}
		}
		// timeout
		MOut.G(this).println("\nTime out");
		this.statusCode = 145;
	}
}
