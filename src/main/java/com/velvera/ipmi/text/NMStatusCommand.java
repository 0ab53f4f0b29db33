/*
 * Shows whether the Node Manager global policy is enabled, or enables or disables it when given a
 * single enable or disable argument. It runs the same generation and Node Manager SDR checks as
 * the other NM commands and chooses IPMB or the local interface for DCM requests. Reading the
 * state uses a statistics request with mode 1, domain 0 and policy 0, then tests bit 4 of its
 * state byte.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

/**
 *	This command is to show the state of Node Manager feature or enable/disable the NM policy
 */
public class NMStatusCommand extends SuperBladeCommand {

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
		
		// Any other single word, or a different number of arguments, is not an error: it falls
		// through to the status read below. Matching ignores case, so "Enable" also works.
		if (parameters != null && parameters.length == 1) {
			String act = parameters[0];
			if (act.equalsIgnoreCase("enable")) {
				try {
					// A first byte of 1 enables and 0 disables; the other two bytes are passed as
					// 0 in both cases.
					ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte)1, (byte)0, (byte)0);
					MOut.G(this).println("Done");
					statusCode = 0;
				} catch (Exception e) {
					MOut.G(this).print(e.getMessage());
					statusCode = 148;
				}
				return;
			}
			if (act.equalsIgnoreCase("disable")) {
				try {
					ipmiDCMOEMCommand.enableDisableNodeManagerPolicyControl((byte)0, (byte)0, (byte)0);
					MOut.G(this).println("Done");
					statusCode = 0;
				} catch (Exception e) {
					MOut.G(this).print(e.getMessage());
					statusCode = 148;
				}
				return;
			}
		} 
		IPMIDCMOEMCommand.NodeManagerStatistics stat = null;
		try {
			// Only the state byte of these statistics is used; the power readings are ignored.
			stat = ipmiDCMOEMCommand.getNodeManagerStatistics((byte)1, (byte)0, (byte)0);
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
			return;
		}
		if (stat == null) {
			MOut.G(this).println("Call getNodeManagerStatistics failed");
			statusCode = 148;
			return;
		}
		if (((stat.domainIdAndPolicyState & 0x10) == 0x10))
			MOut.G(this).println("Node Manager Global Policy is enabled");
		else
			MOut.G(this).println("Node Manager Global Policy is not enabled");
		statusCode = 0;
		
		return;
	}
}
