package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIOEMRoTCommand;

/**
 * mbt rot cpld keyStatus: the signed-key status byte of the RoT CPLD. getCPLDKeyStatus returns the
 * completion code in place of the status when the BMC refuses the request, and -1 when it doesn't
 * answer; only the completion codes (0x80 and up) are told apart from a status here.
 */
public class MBTROTCPLDKeyStatusCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		// The status comes back as an int so that -1 for "no response" cannot clash with a
		// one-byte value.
		int status = new IPMIOEMRoTCommand(ipmiCMMOEMCommand.getIPMIInterface()).getCPLDKeyStatus();
		if (status == -1) {
			MOut.G(this).println("Get RoT CPLD key status failed: no response");
			statusCode = 149;
		} else if ((status & 0xFF) >= 0x80) {
			MOut.G(this).println("Get RoT CPLD key status failed: " + GlobalDefine.getCompletionCodeString((byte) status));
			statusCode = 149;
		} else {
			// Status values 0x00 to 0x7F are printed in decimal.
			MOut.G(this).println("RoT CPLD key status: " + status);
			statusCode = 0;
		}
	}
}
