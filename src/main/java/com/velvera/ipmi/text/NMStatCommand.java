/*
 * Reads Node Manager power statistics and prints them, either globally when no argument is given
 * or for one policy ID passed as a single argument. After a board-generation check on the GUID, it
 * finds the Node Manager SDR record and sends DCM requests either over IPMB to that record's slave
 * address and channel or to the local interface. The state byte of the returned statistics decides
 * the output: with bit 6 clear only a suspension notice is printed, otherwise the readings follow
 * with an enabled line chosen by bit 4.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

/**
 *	This command is obtain statistics for NODE Manager feature
 */
public class NMStatCommand extends SuperBladeCommand {
	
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
		
		// Without a valid Node Manager record there is no target to address, so the command ends
		// with status 153.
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
        // -1 has the bit pattern 0xff, which the enabled-state check below treats as the Node
        // Manager itself; it stays -1 when there is no argument or more than one.
        byte policyID = -1;
        
        if (parameters != null && parameters.length == 1) {
            try {
                policyID = Byte.parseByte(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).print(ex.getMessage());
                this.statusCode = 147;
                return;
            }
        }
		IPMIDCMOEMCommand.NodeManagerStatistics stat = null;
		try {
			// The mode is 1 when parameters is null and 17 for any array, even one whose length is
			// not 1, so a run with no arguments sends mode 1, domain 0, policy 0xff.
			stat = ipmiDCMOEMCommand.getNodeManagerStatistics(
					(byte)(parameters == null ? 1 : 17), (byte)0, policyID);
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
		if (parameters == null) 
			MOut.G(this).println("Global Power statistic");
		else
			MOut.G(this).println("Policy Id = " + policyID);
		// If bit 6 is 0 the statistics are suspended and the other returned values are meaningless
		if ((stat.domainIdAndPolicyState & 0x40) != 0x40) {
			// Status is still 0 here because the read itself succeeded; only the readings are
			// withheld.
			MOut.G(this).println("Measurements are suspended");
			statusCode = 0;
			return;
		}
		else {
			MOut.G(this).println("Current = " + ByteUtility.twoBytesToInt(stat.current) + " w");
			MOut.G(this).println("Minimum = " + ByteUtility.twoBytesToInt(stat.minimum) + " w");
			MOut.G(this).println("Maximum = " + ByteUtility.twoBytesToInt(stat.maximum) + " w");
			MOut.G(this).println("Average = " + ByteUtility.twoBytesToInt(stat.average) + " w");
			MOut.G(this).println("Time    = " + ByteUtility.fourByteToDateFormat2(stat.timeStamp));
			MOut.G(this).println("Reporting Period = " + 
							ByteUtility.fourBytesToIntByLSBFirst(stat.statisticsReportingPeriod) + " sec");
			// (byte)0xff equals the default -1, so the global case reports the Node Manager
			// enabled state from bit 4, while a given policy ID reports that policy's state from
			// the same bit.
			if (policyID == (byte)0xff) {
                // return Node Manager status
                if ((stat.domainIdAndPolicyState & 0x10) == 0x10)
                    MOut.G(this).println("Node Manager is enabled");
                else
                    MOut.G(this).println("Node Manager is not enabled");
            }
            else {
                // return Policy status
                if ((stat.domainIdAndPolicyState & 0x10) == 0x10)
                    MOut.G(this).println("Policy is enabled and Node Manager is Globally Enabled");
                else
                    MOut.G(this).println("Policy is not enabled");
            }
			// Measurement state
			if ((stat.domainIdAndPolicyState & 0x40) == 0x40)
				MOut.G(this).println("Measurements in progress");
			else
				MOut.G(this).println("Measurements are suspended");
		}
		statusCode = 0;
	}
}
