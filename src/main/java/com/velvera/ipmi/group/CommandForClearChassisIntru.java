/*
 * Clears the chassis intrusion flag on one host over IPMI and reports the outcome as a Result. It
 * picks a session controller for the host's config, logs in to get an interface, and issues the
 * OEM clear command through it. It then closes the session and fills in the boolean and
 * description.
 */
package com.velvera.ipmi.group;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIVersion;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.lang.L;

public class CommandForClearChassisIntru extends CommandForReadingPowerSupplyAndIntrusion {

	public Result execute(Host host) {
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
		Result result = new Result(this,host);
		ISessionController sessionController = IPMIVersion
				.getSessionController(host.config);
		// A null controller means no session could be set up for this config, so no login is
		// attempted.
		if (sessionController == null) {
			result.booleanResult = false;
			result.description = L.t("group.Cannot_connect_to_the_host");
			return result;
		}
		IPMIInterface rmcp = sessionController.startup(host.config);
		if (rmcp == null) {
            result.booleanResult = false;
            result.description = L.t("group.Cannot_login_to") + host.getIp();
            return result;
		}

		ipmiOEMCommand.setIPMIInterface(rmcp);
		boolean bClearResult= ipmiOEMCommand.clearChassisIntrusion();
		// The session is closed before the outcome is checked, so it is released on both the
		// success and the failure path.
		sessionController.closeSession();

		if (bClearResult) {
			result.booleanResult = true;
			result.description = "Clear Chassis Intrusion successful"; 
		} else {
			result.booleanResult = false;
			result.description = "Clear Chassis Intrusion fail";
		}
		return result;
	}

	public String toString() {
		return "Clear Chassis Intrusion";
	}
}
