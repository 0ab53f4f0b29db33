package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMRoTCommand;

/**
 * mbt rot cpld version: the RoT CPLD version; the reply bytes are little-endian and are printed as
 * x.y.z, as the other CPLD version readers do.
 */
public class MBTROTCPLDVersionCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		byte[] version = new IPMIOEMRoTCommand(ipmiCMMOEMCommand.getIPMIInterface()).getCPLDVersion();
		// Fewer than 3 bytes count as failure; bytes past the third are ignored.
		if (version == null || version.length < 3) {
			MOut.G(this).println("Get RoT CPLD version failed");
			statusCode = 149;
			return;
		}
		// version[2] is printed first, since the reply is little-endian. toLowerCase makes any hex
		// letters lower case.
		MOut.G(this).println("RoT CPLD version: " + (ByteUtility.byteToHex(version[2]) + "." + ByteUtility.byteToHex(version[1]) + "." + ByteUtility.byteToHex(version[0])).toLowerCase());
		statusCode = 0;
	}
}
