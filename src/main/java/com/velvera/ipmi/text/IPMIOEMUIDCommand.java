/*
 * Reads or sets the UID LED: no argument prints On or Off, and one argument "on" or "off", in
 * either case, lights or clears it. preValidate rejects anything else, so runCommand only checks
 * whether an argument was given.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.MessageCenter;

/**
 * "ipmi oem uid [on|off]": prints whether the UID LED is lit, or turns it on or off.
 */
public class IPMIOEMUIDCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length == 0)
			return true;
		if (parameters.length == 1 && ("on".equalsIgnoreCase(parameters[0]) || "off".equalsIgnoreCase(parameters[0])))
			return true;
		MOut.G(this).println("Usage: ipmi oem uid [on|off]");
		return false;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (parameters == null || parameters.length == 0) {
			try {
				MOut.G(this).println("UID LED : " + (ipmiOEMCommand.isUIDLit() ? "On" : "Off"));
				statusCode = 0;
			} catch (Exception ex) {
				MOut.G(this).println("Get UID LED state failed: " + ex.getMessage());
				statusCode = 149;
			}
			return;
		}
		boolean on = "on".equalsIgnoreCase(parameters[0]);
		boolean result = on ? ipmiOEMCommand.enableUIDLED() : ipmiOEMCommand.disableUIDLED();
		if (result) {
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			// The enable and disable calls report failure as false, so the failure text comes from
			// the MessageCenter singleton's current message.
			MOut.G(this).println("Set UID LED " + (on ? "on" : "off") + " failed: " + MessageCenter.getInstance().getMessage());
			statusCode = 149;
		}
	}
}
