package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIMessage;

import java.nio.charset.StandardCharsets;

/**
 * marvellVPD info: the VPD state of the Marvell RAID controller as the BMC reports it. The
 * marvellVPD requests go to OEM NetFn 30h command 70h with the group byte F0h and a subcommand:
 * 01h VPD status (reply byte 0: 0 not written, 1 written, 2 write failed; then the VPD text),
 * 02h write the VPD from the BMC's FRU to the controller, 03h component versions (four bytes
 * each for BIOS, firmware, loader and autoload).
 */
public class MarvellVPDInfoCommand extends SuperBladeCommand {
	static final String[] STATES = {"Not written", "Written", "Write failed"};

	/** The reply data, or null (with the message printed and status 149) on any error. */
	static byte[] marvellRequest(SuperBladeCommand owner, byte sub) {
		IPMIMessage ipmiMessage = new IPMIMessage();
		// The NetFn sits in the upper six bits of its byte with LUN 0 below, so 30h becomes C0h.
		ipmiMessage.setCommandAndData((byte) (0x30 << 2), (byte) 0x70, new byte[] {(byte) 0xF0, sub});
		IPMIMessage resMessage = owner.getIPMIInterface().send(ipmiMessage);
		// A null reply, a nonzero completion code and missing data all count as unsupported and
		// set 149 on the caller.
		if (resMessage == null || resMessage.completionCode != 0 || resMessage.data == null) {
			MOut.G(owner).println("This device doesn't support Marvell RAID commands ("
					+ (resMessage == null ? "no response" : GlobalDefine.getCompletionCodeString(resMessage.completionCode)) + ")");
			owner.statusCode = 149;
			return null;
		}
		return resMessage.data;
	}

	@Override
	public void runCommand() throws Exception {
		byte[] data = marvellRequest(this, (byte) 0x01);
		if (data == null)
			return;
		if (data.length == 0) {
			MOut.G(this).println("Empty VPD status");
			statusCode = 149;
			return;
		}
		// & 0xFF keeps a high state byte positive, so it reaches the Unknown branch instead of a
		// negative index.
		int state = data[0] & 0xFF;
		MOut.G(this).println("VPD status : " + (state < STATES.length ? STATES[state] : "Unknown (" + state + ")"));
		if (data.length > 1)
			MOut.G(this).println("VPD        : " + new String(data, 1, data.length - 1, StandardCharsets.US_ASCII).trim());
		statusCode = 0;
	}
}
