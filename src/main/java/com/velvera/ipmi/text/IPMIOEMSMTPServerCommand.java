/*
 * Shows or sets the SMTP server address in selector 1. preValidate accepts an IPv4 address, a
 * domain name or an IPv6 address and sets status 147 on anything else. runCommand, after the
 * shared support, Redfish and product-key checks, prints the stored server or, past the lockdown
 * check, writes the text followed by a zero byte.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.text.SMTPRedfishHelper;

public class IPMIOEMSMTPServerCommand extends IPMIX10OEMWebSettingAbstractCommand {
	
	@Override 
	public boolean preValidate() {
		boolean result = true;
		// An empty argument array is treated like no arguments and passes, so it reaches
		// runCommand's write path, where parameters[0] does not exist.
		if (this.parameters != null && this.parameters.length > 0) {
			// The argument is rejected only when all three checks fail, so one match of any kind
			// is enough.
			if (!IPMILanCommand.isIPAddress(this.parameters[0]) && 
				!IPMILanCommand.isValidateDomain(this.parameters[0]) &&
				!RedfishHttpUtils.isIPv6(this.parameters[0]) ) {
				MOut.G(this).println("It is a illegal IP address or domain name");
				this.statusCode = 147;
				result = false;
			} else {
				result = true;
			}
		}
		return result;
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
			byte[] serverData = ipmiOEMWebSettingCommand.getSMTP((byte)1);
			// The raw bytes are printed as they are, including any trailing zero bytes the BMC
			// returns.
			MOut.G(this).println(new String(serverData));
		} else {
			if (this.checkIfSystemLockdown()) {
				return;
			}
			// For "smtp.example.com" the buffer is 17 bytes, and the last one stays zero.
			byte[] smtpServer = new byte[this.parameters[0].length() + 1];
			System.arraycopy(this.parameters[0].getBytes(), 0, smtpServer, 0, this.parameters[0].length());
			ipmiOEMWebSettingCommand.setSMTP((byte)1, smtpServer);
			MOut.G(this).println("Done");
		}
		this.statusCode = 0;
	}
}
