/*
 * Implements "user level", which changes the privilege of a user ID. preValidate requires caller
 * privilege 4 and exactly two arguments, accepting IDs 1 to 16 and privileges 2, 3, 4 or 15.
 * runCommand sends them with setUserPrivilegeByID through the IPMI interface taken from
 * ipmiCMMOEMCommand. A false return gives statusCode 149 and success gives 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

public class UserLevelCommand extends SuperBladeCommand {
	
	byte userID;
	byte privilege;
	
	public boolean preValidate(){
		String usage = "Usage: user level <user id> <privilege> " + "\n" +
				  	   "For privilege level:" + "\n" +
					   "Administrator level : 4" + "\n" +
					   "Operator level      : 3" + "\n" +
					   "User level          : 2" + "\n" +
					   "No Access           : 15" + "\n";
		
		// Require ADMIN privilege
		if(this.config.getPrivilege() != 4)
		{
			MOut.G(this).println("Your privilege is not enough to do this action");
			return false;
		}
		
		if (this.parameters == null || this.parameters.length != 2) {
			MOut.G(this).println(usage);
			return false;
		}
		
		try {
			// Text outside the byte range, such as 300, throws here and is reported as out of
			// range, the same as non-numeric text.
			this.userID = Byte.parseByte(this.parameters[0]);
			if (this.userID < 1 || this.userID > 16) {
				MOut.G(this).println("user id is out of range");
				MOut.G(this).println(usage);
				return false;
			}
		}catch(NumberFormatException ex) {
			MOut.G(this).println("user id is out of range");
			MOut.G(this).println(usage);
			return false;
		}
		
		try {
			this.privilege = Byte.parseByte(this.parameters[1]);
		}catch(NumberFormatException ex) {
			MOut.G(this).println("privilege should be number");
			MOut.G(this).println(usage);
			return false;
		}
		
		// Values 2 to 4 and 15 pass, while values such as 0, 1, 5 or 16 are refused with the level
		// list.
		if(!((this.privilege >= 2 && this.privilege <= 4) || this.privilege == 15))
		{
			MOut.G(this).println("Privilege level error");
			MOut.G(this).println("Administrator level : 4");
			MOut.G(this).println("Operator level      : 3");
			MOut.G(this).println("User level          : 2");
			MOut.G(this).println("No access           : 15");
			return false;
		}
		
		return true;
	}
	
	public void runCommand() throws Exception {
		boolean privilegeSet;
		IPMIMessagingCommand ipmiMessagingCommand;
		
		// A locked system returns before any message is sent, leaving statusCode unchanged.
		if(checkIfSystemLockdown()) return;
		
		ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		privilegeSet = ipmiMessagingCommand.setUserPrivilegeByID(this.userID, this.privilege);
	
		if(!privilegeSet) {
			MOut.G(this).println("Set user privilege failed");
			statusCode = 149;
			return;
		}

		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
