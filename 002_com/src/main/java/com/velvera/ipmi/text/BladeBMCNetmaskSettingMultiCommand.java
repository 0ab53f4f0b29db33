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
				showOrSet("Netmask", IPMILanCommand::isIPAddress, lan::getSubnetMask, lan::setSubnetMask);
			}
		};
	}
}
