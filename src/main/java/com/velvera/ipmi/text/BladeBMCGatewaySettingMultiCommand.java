package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

/**
 * Gets or sets the gateway IP of each blade's BMC.
 */
public class BladeBMCGatewaySettingMultiCommand extends BladeBMCLanSettingMultiCommand {

	public BladeBMCGatewaySettingMultiCommand() {
		super("Gateway", IPMILanCommand::isIPAddress, IPMILanCommand::getGatewayIP, IPMILanCommand::setGatewayIP);
	}
}
