package com.velvera.ipmi.text;

import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIMessage;

/**
 * ipmi oob reboot: resets the host (chassis control 03h, hard reset) so that the BIOS takes the
 * settings handed to the BMC out of band.
 */
public class OOBRebootCommand extends SuperBladeCommand {

	public boolean preValidate() {
		// Any word after "reboot" is rejected, because the command takes no parameters.
		if (parameters != null) {
			MOut.G(this).println("Usage: ipmi oob reboot");
			return false;
		}
		return true;
	}

	public void runCommand() throws Exception {
		IPMIChassisCommand chassisCommand = new IPMIChassisCommand(getIPMIInterface());
		IPMIMessage resMessage = chassisCommand.chassisControlCommand((byte) 3);
		// No response gives 145 and a nonzero completion code gives 149, so the two failures can
		// be told apart.
		if (resMessage == null) {
			MOut.G(this).println("Reboot failed: no response from BMC");
			statusCode = 145;
		} else if (resMessage.completionCode != 0) {
			MOut.G(this).println("Reboot failed: " + GlobalDefine.getCompletionCodeString(resMessage.completionCode));
			statusCode = 149;
		} else {
			MOut.G(this).println("System is rebooting");
			statusCode = 0;
		}
	}
}
