/*
 * Prints the Node Manager version and the firmware revision of the managed board. After the same
 * generation and Node Manager SDR checks as the other NM commands, it sends a version request over
 * IPMB or the local interface. It then maps the version code to a display string and prints the
 * firmware revision as the major number followed by the minor byte in hex.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIDCMOEMCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.SDRRecordC0h_NMOEMSDR;

/**
 *	This command is to show the version of Node Manager feature
 */
public class NMVerCommand extends SuperBladeCommand {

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
		IPMIDCMOEMCommand.NodeManagerVersion ver = null;
		
		try {
			ver = ipmiDCMOEMCommand.getNodeManagerVersion();
		} catch (Exception e) {
			// A failure whose message contains "C1h" is reported with status 153, the code this
			// command also uses for unsupported hardware; any other failure gives status 148.
			if (e.getMessage().contains("C1h")) {
				MOut.G(this).println(e.getMessage());
				statusCode = 153;
				return;
			} else {
				MOut.G(this).println(e.getMessage());
				statusCode = 148;
				return;
			}
		}
		if (ver == null) {
			MOut.G(this).println("Call getNodeManagerVersion failed");
			statusCode = 148;
			return;
		}
		// Codes 1 through 8 map to fixed version strings, for example code 3 prints 2.0 and code 5
		// prints 3.0; any other code prints unknown.
		if (ver.nodeManagerVersion == 1)
			MOut.G(this).println("Node Manager Version = 1.0");
		else if (ver.nodeManagerVersion == 2)
			MOut.G(this).println("Node Manager Version = 1.5");
		else if (ver.nodeManagerVersion == 3)
			MOut.G(this).println("Node Manager Version = 2.0");
		else if (ver.nodeManagerVersion == 4)
			MOut.G(this).println("Node Manager Version = 2.5");
		else if (ver.nodeManagerVersion == 5)
			MOut.G(this).println("Node Manager Version = 3.0");
		else if (ver.nodeManagerVersion == 6)
			MOut.G(this).println("Node Manager Version = 4.0");
		else if (ver.nodeManagerVersion == 7)
			MOut.G(this).println("Node Manager Version = 5.0");
		else if (ver.nodeManagerVersion == 8)
			MOut.G(this).println("Node Manager Version = 6.0");
		else
			MOut.G(this).println("Node Manager Version = unknown");
		// The major revision prints in decimal but the minor revision goes through byteToHex, so
		// the two halves are shown in different bases.
		MOut.G(this).println("Firmware Version     = " + ver.majorFirmwareRevision + "." + 
								ByteUtility.byteToHex(ver.minorFirmwareRevision));
		statusCode = 0;
	}
}
