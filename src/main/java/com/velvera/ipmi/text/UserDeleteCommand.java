/*
 * Implements "user delete". preValidate requires caller privilege 4 and a single user ID argument
 * that the helper accepts as in range and not reserved. runCommand reads the system GUID to decide
 * whether the device counts as legacy, then hands the ID and that flag to
 * UserAccountHelper.deleteUser. Known result codes become messages, with statusCode 149 for
 * failures; any other code is raised as an IPMIException.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIMessagingCommand;

public class UserDeleteCommand extends SuperBladeCommand {
	
	byte userID;
	
	private UserAccountHelper helper = new UserAccountHelper();
	
	public boolean preValidate(){

		// Require ADMIN privilege
		if(this.config.getPrivilege() != 4)
		{
			MOut.G(this).println("Your privilege is not enough to do this action");
			return false;
		}
		
		String usage = "Usage: user delete <user id>";
		
		// Exactly one argument is accepted; zero or several print the usage line.
		if (this.parameters == null || this.parameters.length != 1) {
			MOut.G(this).println(usage);
			return false;

		}
		
		try {
			this.userID = Byte.parseByte(this.parameters[0]);
		}catch(NumberFormatException ex) {
			// invalid numbers are rejected by the check below
		}
		
		if (!UserAccountHelper.isValidUserID(this.parameters[0])) {
			MOut.G(this).println("user id is out of range");
			return false;
		}
		
		if (UserAccountHelper.isReservedUserID(this.parameters[0])) {
			MOut.G(this).println("The user id has been reserved.");
			return false;
		}
		
		return true;
	}
	
	public void runCommand() throws Exception {
		IPMIMessagingCommand ipmiMessagingCommand;
		boolean isLegacyDevice;
		byte[] guid;
		
		if(checkIfSystemLockdown()) return;
				
		ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		guid = ipmiMessagingCommand.getSystemGUID();
		// The device counts as legacy when any of the three GUID checks matches. The flag goes to
		// deleteUser unchanged.
		isLegacyDevice = IPMIMessagingCommand.isAMIGUID(guid) ||
					     IPMIMessagingCommand.isAMISIMBLGUID(guid) ||
						 IPMIMessagingCommand.isAMIX9GUID(guid);				 
		
		int result = helper.deleteUser(ipmiMessagingCommand, this.userID, isLegacyDevice);
		
		// Codes 13 to 16 each name one failed clearing step: disable, privilege, password or name.
		// Code 17 reports an out-of-range ID, using the device's current user limit as the upper
		// bound.
		switch(result) {
		case 0:
			MOut.G(this).println("Done");
			statusCode = 0;
			break;
		case 13:
			MOut.G(this).println("disable user failed");
			statusCode = 149;
			break;
		case 14:
			MOut.G(this).println("clear user privilege failed");
			statusCode = 149;
			break;
		case 15:
			MOut.G(this).println("clear user password failed");
			statusCode = 149;
			break;
		case 16:
			MOut.G(this).println("clear user name failed");
			statusCode = 149;
			break;
		case 17:
			MOut.G(this).println("User ID should be 1-" + helper.getNumberOfAvailableUser(ipmiMessagingCommand));
			statusCode = 149;
			break;

		default:
			// Unlisted codes are treated as IPMI completion codes. The value is narrowed to a byte
			// and shown as its completion-code text, followed by its hex form and an h in
			// parentheses.
			throw new IPMIException(GlobalDefine.getCompletionCodeString((byte)result) + "(" + ByteUtility.byteToHex((byte)result) + "h)");	
		}
	}
}
