/*
 * Reads or sets whether the host may use the KCS interface: no argument reads the level, and one
 * argument of "0" or "1" sets it. preValidate admits only those shapes, so runCommand can branch
 * on the argument count alone.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;

/**
 * "ipmi oem kcsControl [level]": prints whether the host may use the KCS interface, or sets it
 * (level 0 disabled, 1 enabled).
 */
public class IPMIOEMKCSControlCommand extends SuperBladeCommand {

	void usage() {
		MOut.G(this).println("Usage: ipmi oem kcsControl [level]");
		MOut.G(this).println("level: 0 disabled, 1 enabled");
	}

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length == 0)
			return true;
		if (parameters.length == 1 && ("0".equals(parameters[0]) || "1".equals(parameters[0])))
			return true;
		usage();
		return false;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIOEMWebSettingCommand webSetting = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			if (parameters == null || parameters.length == 0) {
				byte level = webSetting.getKCSControl();
				// Any nonzero level prints as enabled, so 1 gives "1 (enabled)".
				MOut.G(this).println("KCS control : " + level + (level == 0 ? " (disabled)" : " (enabled)"));
			} else {
				// Only the set path checks the lockdown; reading stays allowed, and a locked
				// system returns before any set request.
				if (checkIfSystemLockdown())
					return;
				webSetting.setKCSControl("1".equals(parameters[0]));
				MOut.G(this).println("Done");
			}
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println("KCS control failed: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
