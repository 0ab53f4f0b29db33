/*
 * Shows or sets the SMTP sender address in selector 5. preValidate allows one argument that is
 * either a well-formed email or an empty string. runCommand, after the shared support, Redfish and
 * product-key checks, prints the stored address or, past the lockdown check, writes the new one
 * with a trailing zero byte.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.text.SMTPRedfishHelper;

import java.util.regex.Pattern;

public class IPMIOEMSMTPSenderCommand extends IPMIX10OEMWebSettingAbstractCommand {
	
	@Override 
	public boolean preValidate() {
		if (this.parameters != null) {
			if (this.parameters.length != 1) {
				MOut.G(this).println("Parameter error!");
				return false;
			}
			// An empty string skips the format check, so "" is accepted and is sent as a single
			// zero byte.
			if (!isValidEmail(this.parameters[0]) && this.parameters[0].length() != 0) {
				MOut.G(this).println("Email format error!");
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
			byte[] senderAddressData = ipmiOEMWebSettingCommand.getSMTP((byte)5);
			MOut.G(this).println(new String(senderAddressData));
		} else {
			if (this.checkIfSystemLockdown()) {
				return;
			}
			byte[] sender = new byte[this.parameters[0].length() + 1];
			System.arraycopy(this.parameters[0].getBytes(), 0, sender, 0, this.parameters[0].length());
			ipmiOEMWebSettingCommand.setSMTP((byte)5, sender);
			MOut.G(this).println("Done");
		}
		this.statusCode = 0;
	}
	
	private Pattern EMAIL_PATTERN = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE);
    
	private boolean isValidEmail(String email) {
		boolean result = false;
		if (EMAIL_PATTERN.matcher(email).matches()) {
			result = true;
		}
		return result;	
    }
}
