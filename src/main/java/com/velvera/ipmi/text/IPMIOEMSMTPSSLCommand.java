/*
 * Shows or toggles SMTP SSL authentication, stored as one byte in selector 0. preValidate accepts
 * only "enable" or "disable" in any letter case, or no argument. runCommand then either prints the
 * current state or, after the lockdown check, writes 1 or 0 and prints Done.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.text.SMTPRedfishHelper;

public class IPMIOEMSMTPSSLCommand extends IPMIX10OEMWebSettingAbstractCommand {
	
	@Override 
	public boolean preValidate() {
		if (this.parameters != null) {
			// Extra arguments after the first are ignored; only the first word is checked.
			if (!this.parameters[0].equalsIgnoreCase("enable") && 
				!this.parameters[0].equalsIgnoreCase("disable")) {
				MOut.G(this).println("Parameter error!");
				return false;
			}
		}
		return true;
	}
	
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
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
		if (this.parameters == null) {
			byte[] sslData = ipmiOEMWebSettingCommand.getSMTP((byte)0);
			// Any non-zero byte is shown as Enable, not only 1.
			MOut.G(this).println(sslData[0] == 0 ? "Disable" : "Enable");
		} else {
			// Reading is allowed under lockdown; only changing the flag is blocked.
			if (this.checkIfSystemLockdown()) {
				return;
			}
			byte[] sslData = new byte[1];
			// preValidate has already limited the word to these two cases, so the byte is always
			// set to 1 or 0 before it is sent.
			if (this.parameters[0].equalsIgnoreCase("enable")) {
				sslData[0] = 1;
			} else if (this.parameters[0].equalsIgnoreCase("disable")) {
				sslData[0] = 0;
			}
			ipmiOEMWebSettingCommand.setSMTP((byte)0, sslData);
			MOut.G(this).println("Done");
		}
		this.statusCode = 0;
	}
}
