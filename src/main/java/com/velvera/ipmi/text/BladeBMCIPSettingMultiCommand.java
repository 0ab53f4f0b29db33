package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

/**
 * Gets or sets the IP of each blade's BMC.
 */
public class BladeBMCIPSettingMultiCommand extends BladeBMCLanSettingMultiCommand {

	public BladeBMCIPSettingMultiCommand() {
		super("IP", ip -> IPMILanCommand.isIPAddress(ip) && !ip.equals("0.0.0.0"), IPMILanCommand::getIP, IPMILanCommand::setIP);
	}
}
