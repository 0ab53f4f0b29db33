/*
 * Deletes one Active Directory role group, given as the only argument with id 1 to 5, by sending
 * OEM web-setting sub-function 0x06 with the zero-based id. preValidate must run first because
 * runCommand reads the groupID field it parses.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;

public class IPMIOEMADDeleteCommand extends IPMIX10OEMWebSettingAbstractCommand {

	private byte groupID;
	
	@Override
	public boolean preValidate() {
		String usage = "delete <group id>";
		if(parameters == null || parameters.length != 1 ) {
			MOut.G(this).println(usage);
			return false;
		}
		
		try {
		    // Numbers outside the byte range, such as 200, fail parsing and get the not-a-number
		    // message.
		    groupID = Byte.parseByte(parameters[0]);
		} catch(NumberFormatException ex) {
		    MOut.G(this).println("group id should be number"); MOut.G(this).println(usage);
		    return false;
		}
		if(groupID < 1 || groupID > 5 ) {
            MOut.G(this).println("group id should be 1-5"); MOut.G(this).println(usage);
            return false;
        }
		return true;
	}


	@Override
	public void runCommand() throws Exception {
		if (!isX10CFGSupported()) {
		    MOut.G(this).println("This device is not supported");
		    statusCode = 153;
		    return;
		}
		
		if (!isBeforeX12()) {
			MOut.G(this).println("AD command is not supported on this device, you may try redfish accountService ad command instead.");
			statusCode = 153;
			return;
		}
		if(checkIfSWProductKeyNotActivated()){
			return;
		}
		
		if(checkIfSystemLockdown()){
			return;
		}
		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		// One-byte payload holding the id shifted to zero-based, so group 1 is sent as 0.
		ByteBuffer target = ByteBuffer.allocate(1);
		target.put(--groupID);
		if(!ipmiOEMWebSettingCommand.setActiveDirectory((byte)0x06, target.array())) {
			MOut.G(this).println("Delete group failed");
			statusCode = 149;
			return;
		}
		
		MOut.G(this).println("Done");
		statusCode = 0;
	}

}
