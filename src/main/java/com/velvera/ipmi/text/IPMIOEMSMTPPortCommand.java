/*
 * Shows or sets the SMTP server port in selector 2. preValidate checks an optional numeric
 * argument; runCommand, after the shared support, Redfish and product-key checks, reads and prints
 * the port when there is no argument, or passes the lockdown check and writes two bytes when there
 * is one.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;
import com.velvera.redfish.text.SMTPRedfishHelper;

import nn.pp.drvredir.ByteUtility;

public class IPMIOEMSMTPPortCommand extends IPMIX10OEMWebSettingAbstractCommand {
	
	@Override 
	public boolean preValidate() {
		// No argument means read mode and always passes; only the first argument is examined.
		if (this.parameters != null) {
			try {
				// Accepts 1..65535. Text such as "abc" throws and is reported as a parameter
				// error.
				if (Integer.parseInt(this.parameters[0]) > 0 && Integer.parseInt(this.parameters[0]) < 65536 ) {
					return true;
				} else {
					MOut.G(this).println("Out of range! (1 - 65535)");
					return false;
				}
			} catch(Exception ex){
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
			byte[] portData = ipmiOEMWebSettingCommand.getSMTP((byte)2);
			MOut.G(this).println(Integer.toString(ByteUtility.twoBytesToInt(portData)));
		} else {
			// Lockdown blocks only the write path, so the port can still be read on a locked
			// system.
			if (this.checkIfSystemLockdown()) {
				return;
			}
			byte[] portData = new byte[2];
			int portNumber = Integer.parseInt(this.parameters[0]);
			// Low byte first: 587 (0x024B) becomes 0x4B, 0x02, which matches how the list and read
			// paths decode it.
			portData[0] = (byte)(portNumber & 0xFF);
			portData[1] = (byte)((portNumber & 0xFF00) >> 8);
			ipmiOEMWebSettingCommand.setSMTP((byte)2, portData);
			MOut.G(this).println("Done");
		}
		this.statusCode = 0;
	}
}
