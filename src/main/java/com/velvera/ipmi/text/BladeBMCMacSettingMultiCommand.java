package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

/**
 * Gets or sets the MAC of each blade's BMC.
 */
public class BladeBMCMacSettingMultiCommand extends BladeBMCLanSettingMultiCommand {

	public BladeBMCMacSettingMultiCommand() {
		// The value must pass isMacAddress before setMAC is called.
		super("MAC", IPMILanCommand::isMacAddress, IPMILanCommand::getMAC, IPMILanCommand::setMAC);
	}
}
