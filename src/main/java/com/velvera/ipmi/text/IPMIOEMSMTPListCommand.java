/*
 * Prints the stored SMTP settings (SSL flag, server, port, user name and sender address) from one
 * series of OEM getSMTP reads. It runs only on boards that support x10cfg and do not handle SMTP
 * through Redfish, and only when the product-key check passes.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.text.SMTPRedfishHelper;

import nn.pp.drvredir.ByteUtility;

public class IPMIOEMSMTPListCommand extends IPMIX10OEMWebSettingAbstractCommand {
	
	@Override 
	public void runCommand() throws Exception {
		if (!this.isX10CFGSupported()) {
			MOut.G(this).println("This device is not supported ");
			this.statusCode = 153;
			return;
		}
		// Boards that support SMTP through Redfish are sent to the Redfish command with status
		// 153.
		if (SMTPRedfishHelper.isSupportedRedfishSMTP(super.config)) {
			MOut.G(this).println("SMTP command is not supported on this device, you may try redfish eventService smtp command instead.");
			this.statusCode = 153;
			return;
		}
		if (this.checkIfSWProductKeyNotActivated()) {
			return;
		}
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		byte[] sslData, serverData, portData, userData, senderAddressData;
		// Selectors 0, 1, 2, 3 and 5 are read. Selector 4 holds the password, which the password
		// command only writes, so it is never shown. The reads are not checked for null before
		// use.
		sslData = ipmiOEMWebSettingCommand.getSMTP((byte)0);
		serverData = ipmiOEMWebSettingCommand.getSMTP((byte)1);
		portData = ipmiOEMWebSettingCommand.getSMTP((byte)2);
		userData = ipmiOEMWebSettingCommand.getSMTP((byte)3);
		senderAddressData = ipmiOEMWebSettingCommand.getSMTP((byte)5);
		
		MOut.G(this).println("SSL Authentication: " + (sslData[0] == 0 ? "Disable" : "Enable"));
		MOut.G(this).println("Server            : " + new String(serverData));
		// Two port bytes; the port command stores them low byte first, so 25 arrives as 0x19,
		// 0x00.
		MOut.G(this).println("Port              : " + Integer.toString(ByteUtility.twoBytesToInt(portData)));
		MOut.G(this).println("User Name         : " + new String(userData));
		MOut.G(this).println("Sender Address    : " + new String(senderAddressData));
		this.statusCode = 0;
	}
}
