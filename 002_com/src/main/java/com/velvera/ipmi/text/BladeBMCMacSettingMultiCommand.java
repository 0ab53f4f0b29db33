package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;

/**
 * Gets or sets the MAC of each blade's BMC.
 */
public class BladeBMCMacSettingMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCMacSettingMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				IPMILanCommand lan = new IPMILanCommand(ipmb);
				showOrSet("MAC", IPMILanCommand::isMacAddress, lan::getMAC, lan::setMAC);
			}
		};
	}
}
