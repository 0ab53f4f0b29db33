/*
 * Writes the SMTP password to selector 4 of the OEM web settings. It passes the same support,
 * Redfish and product-key checks as the other SMTP commands, and also the lockdown check. There is
 * no read mode: with no argument it only prints a prompt.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.text.SMTPRedfishHelper;

public class IPMIOEMSMTPPasswordCommand extends IPMIX10OEMWebSettingAbstractCommand {
	
	@Override 
	public void runCommand() throws Exception {
		if (!this.isX10CFGSupported()) {
			MOut.G(this).println("This device is not supported ");
			this.statusCode = 153;
			return;
		}
		if (SMTPRedfishHelper.isSupportedRedfishSMTP(super.config)) {
			MOut.G(this).println("SMTP command is not supported on this device, you may try redfish eventService smtp command instead.");
			this.statusCode = 153;
			return;
		}
		if (this.checkIfSWProductKeyNotActivated()) {
			return;
		}
		if (this.checkIfSystemLockdown()) {
			return;
		}
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		// With no argument nothing is sent, yet the status is still set to 0 below.
		if (this.parameters == null) {
			MOut.G(this).println("Please type SMTP password!");
		} else {
			// The buffer is one byte longer than the text and ends with a zero byte, so "abc" is
			// sent as 4 bytes.
			byte[] password = new byte[this.parameters[0].length() + 1];
			System.arraycopy(this.parameters[0].getBytes(), 0, password, 0, this.parameters[0].length());
			// The return value of setSMTP is not checked, so "Done" prints whatever the BMC
			// replies.
			ipmiOEMWebSettingCommand.setSMTP((byte)4, password);
			MOut.G(this).println("Done");
		}
		this.statusCode = 0;
	}
}
