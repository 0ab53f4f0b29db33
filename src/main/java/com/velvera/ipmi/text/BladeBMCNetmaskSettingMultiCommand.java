package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

/**
 * Gets or sets the netmask of each blade's BMC.
 */
public class BladeBMCNetmaskSettingMultiCommand extends BladeBMCLanSettingMultiCommand {

	public BladeBMCNetmaskSettingMultiCommand() {
		// Validated only by isIPAddress, the same check as the gateway.
		super("Netmask", IPMILanCommand::isIPAddress, IPMILanCommand::getSubnetMask, IPMILanCommand::setSubnetMask);
	}
}
