/*
 * Uploads a CPLD image file to the BMC over IPMI, then waits for the BMC's network link to come
 * back and stay up. An optional second argument sets how many seconds the link must stay
 * reachable; a missing, zero, negative or non-numeric value falls back to 80.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

import java.io.File;

public class MBTROTCPLDUpdateCommand extends SuperBladeCommand {
	private final byte OPCODE_CPLD_UPDATE = 0x0d;
	private final int LINK_RECOVERY_TTL = 80;
	private int customizedTTL = 0;

	@Override
	public boolean preValidate() {
		if (null == parameters) {
			MOut.G(this).println("Filename is needed");
			return false;
		} else {
			File file = new File( parameters[0]);
			if( !file.isFile() ){
				MOut.G( this ).println("File("+ parameters[0] +") not found");
				return false;
			}
			
			if (parameters.length > 1) {
				try {
					customizedTTL = Integer.valueOf(parameters[1]);
				} catch (NumberFormatException e) {
					customizedTTL = -1;
				}
			}
			return true;
		}
	}

	@Override
	public void runCommand() throws Exception {
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		boolean result = ipmiBMCFileCommand.generalFileUpload(OPCODE_CPLD_UPDATE, parameters[0]);

		if (!result) {
			MOut.G(this).println("CPLD update failed.");
			statusCode = 149;
			return;
		}

		isSessionClosed = true;
		// This waits until the BMC has answered pings continuously for the TTL, or until the
		// monitor's overall limit runs out. Status 149 covers both an upload failure and a lost
		// link.
		result = MBTROTRecoverAPI.isLinkRecovery(this, customizedTTL > 0 ? customizedTTL : LINK_RECOVERY_TTL);
		statusCode = result ? 0 : 149;
	}
}
