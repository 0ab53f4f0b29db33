package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;

/**
 * Gets or sets the netmask of each blade's BMC.
 */
public class BladeBMCNetmaskSettingMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCNetmaskSettingMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				IPMILanCommand lan = new IPMILanCommand(ipmb);
				if (parameters != null && parameters.length == 1) {
					if (!IPMILanCommand.isIPAddress(parameters[0])) {
						MOut.G(this).println("Netmask format error!");
						statusCode = 147;
						return;
					}
					done(lan.setSubnetMask(parameters[0]));
				} else {
					MOut.G(this).println(lan.getSubnetMask());
				}
			}
		};
	}
}
