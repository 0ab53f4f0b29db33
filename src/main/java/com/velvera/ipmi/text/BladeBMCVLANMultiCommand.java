/*
 * Reads or changes the VLAN of each blade's BMC through a LAN command on the blade's IPMB link.
 * With no words it prints the state and tag. "disable" turns VLAN off, and "enable <tag>" turns it
 * on with a tag from 1 to 4094. Any other input prints the usage with status 147.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;

/**
 * Shows, enables (with a tag 1-4094) or disables the VLAN of each blade's BMC.
 */
public class BladeBMCVLANMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCVLANMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				IPMILanCommand lan = new IPMILanCommand(ipmb);
				if (parameters == null) {
					if (lan.isVLANEnabled()) {
						MOut.G(this).println("VLAN enabled, tag " + lan.getVLANTag());
					} else {
						MOut.G(this).println("VLAN disabled");
					}
					return;
				}
				if (parameters[0].equalsIgnoreCase("disable")) {
					// The tag read from the BMC is passed back with the disabled flag, so only the
					// flag is asked to change.
					done(lan.setVLANEnabled(false, lan.getVLANTag()));
					return;
				}
				// -1 remains when the word is not "enable", the word count is not two, or the tag
				// is not a number; all of these fail the range check, as do "enable 0" and "enable
				// 4095".
				int tag = -1;
				if (parameters[0].equalsIgnoreCase("enable") && parameters.length == 2) {
					try {
						tag = Integer.parseInt(parameters[1]);
					} catch (NumberFormatException e) {
						tag = -1;
					}
				}
				if (tag < 1 || tag > 4094) {
					MOut.G(this).println("Usage: vlan [<enable|disable> <tag>], tag 1-4094");
					statusCode = 147;
					return;
				}
				done(lan.setVLANEnabled(true, tag));
			}
		};
	}
}
