/*
 * Reads the RoT provisioning state through IPMIOEMRoTCommand and prints it by name, with status 0
 * for each of the five known states. A return of -1 means the BMC did not answer. Any other value
 * is printed as an IPMI completion code with status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIOEMRoTCommand;

/**
 * mbt rot provision status: the RoT provisioning state (the states of MBTROTProvisionStartCommand).
 */
public class MBTROTProvisionStatusCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		int state = new IPMIOEMRoTCommand(ipmiCMMOEMCommand.getIPMIInterface()).getProvisionState();
		// Status starts at 0 so that only the two failure branches below have to overwrite it.
		statusCode = 0;
		switch (state) {
		case MBTROTProvisionStartCommand.PROVISION_STATE_IDEL:
			MOut.G(this).println("Provision state: idle");
			break;
		case MBTROTProvisionStartCommand.PROVISION_STATE_RUNNING:
			MOut.G(this).println("Provision state: running");
			break;
		case MBTROTProvisionStartCommand.PROVISION_STATE_FINISHED:
			MOut.G(this).println("Provision state: finished");
			break;
		case MBTROTProvisionStartCommand.PROVISION_STATE_FINISHED_ERROR:
			MOut.G(this).println("Provision state: finished with error");
			break;
		case MBTROTProvisionStartCommand.PROVISION_STATE_RUN_BEFORE:
			MOut.G(this).println("Provision state: run before");
			break;
		// -1 is the no-response value of getProvisionState, so it is kept apart from the
		// completion codes.
		case -1:
			MOut.G(this).println("Get provision state failed: no response");
			statusCode = 149;
			break;
		// Any value outside the five states and -1 is taken as a completion code; the byte cast
		// keeps its low 8 bits for the lookup.
		default:
			MOut.G(this).println("Get provision state failed: " + GlobalDefine.getCompletionCodeString((byte) state));
			statusCode = 149;
			break;
		}
	}
}
