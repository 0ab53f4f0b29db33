/*
 * Reads or sets the DCMI management controller identifier string. preValidate joins the words into
 * mcid, or leaves it null for a read. runCommand writes mcid first when one is given, then reads
 * the string back, so a write is confirmed by the printed value. Completion code 0xC1 maps to
 * status 153 and other IPMI errors to 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;

/**
 * dcmi MCID [MCID String]: shows the DCMI management controller identifier string, or sets it
 * (the words given, joined by spaces, at most 63 characters) and shows it again.
 */
public class DCMIMCIDStringCommand extends SuperBladeCommand {

	String mcid = null;

	@Override
	public boolean preValidate() {
		// Cleared on each run so a string set earlier is not written again by a later bare read.
		mcid = null;
		if (parameters != null && parameters.length > 0) {
			mcid = String.join(" ", parameters);
			// The length is counted after joining, so spaces count: the words "a" and "b" make "a
			// b", 3 characters.
			if (mcid.length() > 63) {
				MOut.G(this).println("MCID string is longer than 63 characters.");
				MOut.G(this).println("Usage: dcmi MCID [MCID String]");
				return false;
			}
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIDCMICommand ipmiDCMICommand = new IPMIDCMICommand(null);
		ipmiDCMICommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			if (mcid != null) {
				// Only a write passes through the lockdown check; a bare read never reaches it.
				if (checkIfSystemLockdown())
					return;
				ipmiDCMICommand.setMCIDString(mcid);
			}
			MOut.G(this).println("Management Controller Identifier String: " + ipmiDCMICommand.getMCIDString());
			statusCode = 0;
		} catch (IPMIException e) {
			if (GlobalDefine.getCompletionCodeString((byte) 0xC1).equals(e.getMessage())) {
				MOut.G(this).println("DCMI MCID string is not supported.");
				statusCode = 153;
			} else {
				MOut.G(this).println("DCMI MCID string failed: " + e.getMessage());
				statusCode = 149;
			}
		}
	}
}
