package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;

/**
 * nm20 dcmi powerLimit: with no arguments Get Power Limit (DCMI, NetFn 2Ch, command 03h), with
 * four Set Power Limit (04h): exception action (0 none, 1 hard power off and log, 11h log only),
 * limit in watts, correction time in ms and statistics sampling period in seconds. Sent to the
 * Node Manager device.
 */
public class NM20DCMIPowerLimit extends NM20AbstractCommand {
	static final byte DCMI_GROUP_ID = (byte) 0xDC;

	private int action;
	private int limit;
	private long correctionTime;
	private int period;

	/** One DCMI request; returns the reply data after the group extension ID. */
	static byte[] dcmi(IPMIInterface ipmiInterface, byte cmd, byte[] data) throws IPMIException {
		byte[] request = new byte[1 + data.length];
		request[0] = DCMI_GROUP_ID;
		System.arraycopy(data, 0, request, 1, data.length);
		IPMIMessage ipmiMessage = new IPMIMessage();
		ipmiMessage.setCommandAndData((byte) 0xB0, cmd, request);
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null)
			throw new IPMIException("No response to DCMI command");
		if (resMessage.completionCode != 0)
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		if (resMessage.data == null || resMessage.data.length < 1 || resMessage.data[0] != DCMI_GROUP_ID)
			throw new IPMIException(resMessage, "Invalid DCMI response");
		return ByteUtility.getBytes(resMessage.data, 1, resMessage.data.length - 1);
	}

	@Override
	public boolean preValidate() {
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
		if ((action != 0 && action != 1 && action != 0x11) || limit < 0 || limit > 0xFFFF || correctionTime < 0
				|| correctionTime > 0xFFFFFFFFL || period < 0 || period > 0xFFFF) {
			help();
			return false;
		}
		return true;
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			if (parameters != null && parameters.length == 4) {
				byte[] data = new byte[14];
				data[3] = (byte) action;
				data[4] = (byte) limit;
				data[5] = (byte) (limit >> 8);
				ByteUtility.longTo4Bytes(data, 6, correctionTime);
				data[12] = (byte) period;
				data[13] = (byte) (period >> 8);
				dcmi(ipmiInterfaceForNM, (byte) 0x04, data);
				MOut.G(this).println("Done");
			} else {
				byte[] d = dcmi(ipmiInterfaceForNM, (byte) 0x03, new byte[2]);
				if (d.length < 14)
					throw new IPMIException("Invalid DCMI power limit response");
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
				statusCode = 0;
				return;
			}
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
