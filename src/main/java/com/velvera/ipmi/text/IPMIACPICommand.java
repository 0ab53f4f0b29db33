/*
 * Reads the ACPI power states from the BMC through IPMIGlobalCommand.getACPI and prints the system
 * and device states, each with its description text. A null result is reported as a failure with
 * status 149; success gives 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.IPMIGlobalCommand;

/**
 * ipmi acpi: the ACPI system and device power states that the BMC holds.
 */
public class IPMIACPICommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
		ACPIInfo acpi = ipmiGlobalCommand.getACPI();
		if (acpi == null) {
			MOut.G(this).println("Get ACPI power state failed");
			statusCode = 149;
			return;
		}
		MOut.G(this).println("ACPI System Power State: " + acpi.getSystemStateInfo() + " (" + acpi.getSystemStateDescription() + ")");
		MOut.G(this).println("ACPI Device Power State: " + acpi.getDeviceStateInfo() + " (" + acpi.getDeviceStateDescription() + ")");
		statusCode = 0;
	}
}
