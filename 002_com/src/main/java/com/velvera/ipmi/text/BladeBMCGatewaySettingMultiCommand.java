package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;

/**
 * Gets or sets the gateway IP of each blade's BMC.
 */
public class BladeBMCGatewaySettingMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCGatewaySettingMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				IPMILanCommand lan = new IPMILanCommand(ipmb);
				showOrSet("Gateway", IPMILanCommand::isIPAddress, lan::getGatewayIP, lan::setGatewayIP);
			}
		};
	}
}
