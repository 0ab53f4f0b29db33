package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.MessageCenter;

/**
 * bios getMACs: the system (host LAN) MAC addresses the BMC learned from the BIOS: the first from
 * the product ID reply, the others from the LAN2 MAC request.
 */
public class BIOSGetMACsCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(getIPMIInterface());
		byte[] mac = ipmiOEMCommand.getSystemMACAddress();
		if (mac == null) {
			MOut.G(this).println("Can not get system MAC address: " + MessageCenter.getInstance().getMessage());
			statusCode = 149;
			return;
		}
		MOut.G(this).println("LAN1 MAC : " + BIOSSetKeysCommand.formatMAC(mac));
		byte[] others = ipmiOEMCommand.getOtherSystemMacAddress();
		// Whole 6-byte groups only; trailing bytes are skipped and a null reply prints LAN1 alone.
		for (int i = 0; others != null && i + 6 <= others.length; i += 6) {
			byte[] one = new byte[6];
			System.arraycopy(others, i, one, 0, 6);
			// Offset 0 is LAN2 and offset 6 is LAN3, since LAN1 came from the first request.
			MOut.G(this).println("LAN" + (i / 6 + 2) + " MAC : " + BIOSSetKeysCommand.formatMAC(one));
		}
		// Success even when no further MACs were returned.
		statusCode = 0;
	}
}
