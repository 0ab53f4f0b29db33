/*
 * Sets the privilege of a BMC user found by name. preValidate checks that the caller holds
 * privilege 4 and parses the two parameters into userName and privilege. runCommand depends on
 * those fields: it stops if checkIfSystemLockdown is true, maps the name to a user ID and then
 * sets the privilege by that ID.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * user levelByName &lt;user name&gt; &lt;privilege&gt;: like user level, with the user found by name.
 */
public class UserLevelByNameCommand extends SuperBladeCommand {

	String userName;
	byte privilege;

	public boolean preValidate(){
		String usage = "Usage: user levelByName <user name> <privilege> " + "\n" +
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

		this.userName = this.parameters[0];

		try {
			// parseByte accepts only -128 to 127, so "300" fails here with the "should be number"
			// message.
			this.privilege = Byte.parseByte(this.parameters[1]);
		}catch(NumberFormatException ex) {
			MOut.G(this).println("privilege should be number");
			MOut.G(this).println(usage);
			return false;
		}

		// Only 2, 3, 4 or 15 are accepted; 1 or 5, for example, is rejected.
		if(!((this.privilege >= 2 && this.privilege <= 4) || this.privilege == 15))
		{
			MOut.G(this).println("Privilege level error");
			MOut.G(this).println(usage);
			return false;
		}

		return true;
	}

	public void runCommand() throws Exception {
		if(checkIfSystemLockdown()) return;

		IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

		byte userID = ipmiMessagingCommand.getUserIDByName(this.userName);
		// 0xFF from getUserIDByName means no user has that name.
		if (userID == (byte) 0xFF) {
			MOut.G(this).println("User " + this.userName + " not found");
			statusCode = 149;
			return;
		}

		if(!ipmiMessagingCommand.setUserPrivilegeByID(userID, this.privilege)) {
			MOut.G(this).println("Set user privilege failed");
			statusCode = 149;
			return;
		}

		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
