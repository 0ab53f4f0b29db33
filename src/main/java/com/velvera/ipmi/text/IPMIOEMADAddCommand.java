/*
 * Adds or overwrites one Active Directory role group, id 1 to 5, through OEM web-setting IPMI
 * requests when isX10CFGSupported and isBeforeX12 both hold. preValidate parses the four arguments
 * into the instance fields, and runCommand depends on those fields. After the support, product-key
 * and lockdown checks it sends privilege, group name and group domain as three separate writes and
 * stops at the first failure. Earlier writes are not undone when a later one fails.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;

public class IPMIOEMADAddCommand extends IPMIX10OEMWebSettingAbstractCommand {

	private byte groupID;
	private String groupName;
	private String groupDomain;
	private byte privilege;
	
	@Override
	public boolean preValidate() {
		String usage = "Usage: ipmi oem x10cfg ad add <id> <group name> <group domain> <network privilege> \n\n"+
                "For network privilege level:\n" +
                "Administrator level : 4\n" +
                "Operator level      : 3\n" +
                "User level          : 2\n" +
				"No access           : 15";
		if(parameters == null || parameters.length != 4 ) {
			MOut.G(this).println(usage);
			return false;
		}
		try {
		    // Byte.parseByte also rejects numbers outside -128 to 127, so an id such as 300 gets
		    // the not-a-number message rather than the range message.
		    groupID = Byte.parseByte(parameters[0]);
		} catch(NumberFormatException ex) {
		    MOut.G(this).println("group id should be number"); MOut.G(this).println(usage);
		    return false;
		}
		if(groupID < 1 || groupID > 5 ) {
            MOut.G(this).println("group id should be 1-5"); MOut.G(this).println(usage);
            return false;
        }
		groupName = parameters[1];
		if(groupName.length() > 63) {
	        MOut.G(this).println("group name should less then 63 characters"); MOut.G(this).println(usage);
	        return false;
		}
		groupDomain = parameters[2];
		if(groupDomain.length() > 63) {
            MOut.G(this).println("group domain should less then 63 characters"); MOut.G(this).println(usage);
            return false;
        }
		
		try {
            privilege = Byte.parseByte(parameters[3]);
        } catch(NumberFormatException ex) {
            MOut.G(this).println("network privilege should be number"); MOut.G(this).println(usage);
            return false;
        }
		
		// Only 2, 3, 4 and 15 pass; e.g. 1 or 5 print the level table and fail.
		if((privilege < 2 || privilege > 4) && privilege != 15){
            MOut.G(this).println("Network Privilege level error");
            MOut.G(this).println("Administrator level : 4");
            MOut.G(this).println("operator level      : 3");
            MOut.G(this).println("user level          : 2");
			MOut.G(this).println("No access           : 15");
            return false;
        }
		
		return true;
	}


	@Override
	public void runCommand() throws Exception {
		if (!isX10CFGSupported()) {
		    MOut.G(this).println("This device is not supported ");
		    statusCode = 153;
		    return;
		}
		
		if (!isBeforeX12()) {
			MOut.G(this).println("AD command is not supported on this device, you may try redfish accountService ad command instead.");
			statusCode = 153;
			return;
		}

		if(checkIfSWProductKeyNotActivated()){
			statusCode = 149;
			return;
		}
		
		if(checkIfSystemLockdown()){
			statusCode = 149;
			return;
		}

		IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
		ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		
		// Privilege payload: zero-based group id, then privilege level. The prefix decrement
		// changes the field itself, so the name and domain payloads below reuse the zero-based id;
		// user id 3 is sent as 2.
		ByteBuffer target = ByteBuffer.allocate(2);
		target.put(--groupID);
		target.put(privilege);
		// Sub-function 0x03 carries the privilege, and 0x04 and 0x05 below carry name and domain.
		// These are the same selectors the list command reads back.
		if(!ipmiOEMWebSettingCommand.setActiveDirectory((byte)0x03, target.array())) {
			MOut.G(this).println("Set network privilege failed");
			statusCode = 149;
			return;
		}
		
		// The buffer is sized from the encoded byte count, which can exceed the character count,
		// for example with multibyte characters.
		target = ByteBuffer.allocate(groupName.getBytes().length+2);
		// Layout is id, the name's bytes, then a terminating zero, hence the +2; e.g. the name ops
		// is sent as five bytes.
		target.put(groupID);
		target.put(groupName.getBytes());
		target.put((byte) 0x00);
		if(!ipmiOEMWebSettingCommand.setActiveDirectory((byte)0x04, target.array())) {
			MOut.G(this).println("Set group name failed");
			statusCode = 149;
			return;
		}
		
		// Built like the name payload: id, encoded domain bytes and a trailing zero.
		target = ByteBuffer.allocate(groupDomain.getBytes().length+2);
		target.put(groupID);
		target.put(groupDomain.getBytes());
		target.put((byte) 0x00);
		if(!ipmiOEMWebSettingCommand.setActiveDirectory((byte)0x05, target.array())) {
			MOut.G(this).println("Set group domain failed");
			statusCode = 149;
			return;
		}
		
		MOut.G(this).println("Done");
		statusCode = 0;
	}

}
