/*
 * Reads the Node Manager version through ipmiNM20Command and prints it as a release number. The
 * byte code is mapped by a different table depending on NMType: on SPS_NM codes 0x01 to 0x08 map
 * to 1.0 through 6.0, otherwise only 0x10 is known. A failed or null read sets status 148; any
 * code read, including one printed as unknown, ends with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

public class NM20VerCommand extends NM20AbstractCommand {
	public void runNM20Command() throws Exception {
		IPMINM20Command.NodeManagerVersion ver = null;

		try {
			ver = ipmiNM20Command.getNodeManagerVersion();
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}

		// A message is printed and the command stops if ver is null.
		if (ver == null) {
			MOut.G(this).println("Call getNodeManagerVersion failed");
			statusCode = 148;
			return;
		}
		
		// The same code means different releases per NMType, so 0x01 is 1.0 only on SPS_NM and
		// unknown otherwise.
		if (NMType == SPS_NM) {
			if (ver.nodeManagerVersion == (byte) 0x01) {
				MOut.G(this).println("Node Manager Version = 1.0");
			} else if (ver.nodeManagerVersion == (byte) 0x02) {
				MOut.G(this).println("Node Manager Version = 1.5");
			} else if (ver.nodeManagerVersion == (byte) 0x03) {
				MOut.G(this).println("Node Manager Version = 2.0");
			} else if (ver.nodeManagerVersion == (byte) 0x04) {
				MOut.G(this).println("Node Manager Version = 2.5");
			} else if (ver.nodeManagerVersion == (byte) 0x05) {
				MOut.G(this).println("Node Manager Version = 3.0");
			} else if (ver.nodeManagerVersion == (byte) 0x06) {
				MOut.G(this).println("Node Manager Version = 4.0");
			} else if (ver.nodeManagerVersion == (byte) 0x07) {
				MOut.G(this).println("Node Manager Version = 5.0");
			} else if (ver.nodeManagerVersion == (byte) 0x08) {
				MOut.G(this).println("Node Manager Version = 6.0");
			}else {
				MOut.G(this).println("Node Manager Version = unknown");
			}
		} else {
			if (ver.nodeManagerVersion == (byte) 0x10) {
				MOut.G(this).println("Node Manager Version = 1.0");
			} else {
				MOut.G(this).println("Node Manager Version = unknown");
			}
		}

		statusCode = 0;
	}
}
