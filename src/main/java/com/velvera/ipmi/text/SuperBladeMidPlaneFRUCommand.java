package com.velvera.ipmi.text;

import com.velvera.ipmi.FRUInfo;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.MessageCenter;

/**
 * superblade midPlaneFRU: prints the FRU of the chassis midplane, which the CMM serves as FRU
 * device 2 (device 1 being the CMM's own).
 */
public class SuperBladeMidPlaneFRUCommand extends SuperBladeCommand {
	public static final byte MIDPLANE_FRU_ID = 2;

	public SuperBladeMidPlaneFRUCommand() {
		// Makes execute set isMaster before runCommand, which this command needs.
		super.setMasterCheckingRequired(true);
	}

	@Override
	public void runCommand() throws Exception {
		if (!isMaster) {
			printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}
		IPMIFRUCommand ipmiFRUCommand = new IPMIFRUCommand(ipmiCMMOEMCommand.getIPMIInterface());
		FRUInfo fruInfo = ipmiFRUCommand.getFRUNData(MIDPLANE_FRU_ID);
		if (fruInfo == null) {
			// The last message from MessageCenter is appended when there is one.
			String why = MessageCenter.getInstance().getMessage();
			MOut.G(this).println("Cannot read the midplane FRU" + (why == null ? "" : ": " + why));
			// 149 marks a failed read of the midplane FRU.
			statusCode = 149;
			return;
		}
		MOut.G(this).print(fruInfo.toReadableStringForMidPlane());
		statusCode = 0;
	}
}
