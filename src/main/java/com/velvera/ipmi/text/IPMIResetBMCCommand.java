/*
 * Parses an optional single option, then asks the BMC for a cold reset (option 0) or a warm reset
 * (option 1) through IPMIGlobalCommand. It prints Done or Failed and sets statusCode to 0 or 149.
 * preValidate must run before runCommand, because it sets the option field that runCommand reads.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIGlobalCommand;

public class IPMIResetBMCCommand extends SuperBladeCommand {
	private int option = 0;

	public boolean preValidate() {

		// Reset to 0 on each validation, so a call with no parameters always means a cold reset.
		option = 0;
		if (parameters != null) {

			if (parameters.length == 1) {
				try {
					option = Integer.parseInt(parameters[0]);
					if (option >= 0 && option <= 1)
						return true;
					else
						MOut.G(this).println("option should be 0-1");
				} catch (NumberFormatException ex) {
					MOut.G(this).println("option should be 0-1");

				}
			}
			// Reached for a wrong parameter count, an out-of-range number or non-numeric text. For
			// example, "2" prints the range message and then the usage.
			printUsage();
			return false;
		}
		return true;
	}

	public void runCommand() throws Exception {
		IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		boolean result = false;
		// Only 0 or 1 can pass validation, so the else branch means option 1.
		if (option == 0)
			result = ipmiGlobalCommand.coldReset();
		else
			result = ipmiGlobalCommand.warmReset();

		if (result) {
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			MOut.G(this).println("Failed");
			statusCode = 149;
		}
	}

	public void printUsage() {
		MOut.G(this).println("Usage: ipmi reset [option]");
		MOut.G(this).println("       option: 0 | Perform BMC cold reset");
		MOut.G(this).println("       option: 1 | Perform BMC warm reset");
	}
}
