/*
 * Sets the maximum allowed CPU T-state when given one numeric argument, or otherwise prints the
 * current T-state and the number of T-states. Like the other NM commands it checks board
 * generation and the Node Manager SDR record first, then sends DCM requests over IPMB or the local
 * interface. Both the set and the reads use domain 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

public class NMTStateCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {

		// check board generation
		byte[] GUID = IPMIMessagingCommand.getSystemGUIDbyConfig(this.config);
		if (!IPMIMessagingCommand.isBeforeX14(GUID)) {
			MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
			MOut.G(this).println("https://downloads.example/saa");
			this.statusCode = 153;
			return;
		}
		
		IPMIDCMOEMCommand ipmiDCMOEMCommand = null;
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		SDRRecordC0h_NMOEMSDR nmOEMSDR = ipmiSDRCommand.getNMSDR();
		
		if ((nmOEMSDR == null) || !nmOEMSDR.isNMOEMSDR()) {
			MOut.G(this).println("This device does not support Node Manager");
			statusCode = 153;
			return;
		}
		
		if (nmOEMSDR.isIPMB()) {
			IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
			ipmb.setAddress(nmOEMSDR.getSlaveAddress());
			ipmb.setChannel(nmOEMSDR.getChannel());
			ipmb.setIpmbType(0);
			ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmb);
		} else
			ipmiDCMOEMCommand = new IPMIDCMOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		
		if (parameters != null && parameters.length == 1) {
			byte tState = 0;
			String para1 = parameters[0]; 
			try {
				// Integer.parseInt accepts values outside the byte range and the cast keeps only
				// the low eight bits, so 300 becomes 44 and 255 becomes -1.
				tState = (byte)Integer.parseInt(para1);
			} catch (NumberFormatException ex) {
				MOut.G(this).print(ex.getMessage());
				this.statusCode = 147;
				return;
			}
			try {
				byte pState = (byte) 0xFF;
				ipmiDCMOEMCommand.setMaxAllowedCPU_P_T_State((byte)0, pState, tState);
				MOut.G(this).print("Done");
			} catch (Exception e) {
				MOut.G(this).println(e.getMessage());
				// This hint is printed on every failure of the set call, whatever the cause.
				MOut.G(this).println("(Node manager should be disabled for setting T-State)");
				statusCode = 148;
				return;
			}
			return;
		} 

		try {
			byte[] state = ipmiDCMOEMCommand.getMaxAllowedCPU_P_T_State((byte)0);
			byte[] nOfState = ipmiDCMOEMCommand.getNumberOf_P_T_StateRequest((byte)0);
			// Both values come from index 1, the second byte of each returned array, and print as
			// signed bytes.
			MOut.G(this).println("Current T-State   = " + state[1]);
			MOut.G(this).println("Number of T-State = " + nOfState[1]);
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
			return;
		}
		statusCode = 0;
	}
	
}
