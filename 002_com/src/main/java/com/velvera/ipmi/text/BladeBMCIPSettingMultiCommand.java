package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;

/**
 * Gets or sets the IP of each blade's BMC.
 */
public class BladeBMCIPSettingMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCIPSettingMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				IPMILanCommand lan = new IPMILanCommand(ipmb);
				showOrSet("IP", ip -> IPMILanCommand.isIPAddress(ip) && !ip.equals("0.0.0.0"), lan::getIP, lan::setIP);
			}
		};
	}
}
