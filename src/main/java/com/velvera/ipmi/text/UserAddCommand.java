/*
 * Implements the "user add" text command. preValidate checks the caller's privilege and the four
 * arguments (ID, name, password, privilege) and stores them in fields. runCommand then passes them
 * to UserAccountHelper.addUser over the IPMI interface taken from ipmiCMMOEMCommand, and turns the
 * helper's integer result into a message and a statusCode. runCommand relies on preValidate having
 * succeeded first, because it reads the parsed fields without checking them again.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;

public class UserAddCommand extends SuperBladeCommand {
	
	byte userID;
	String	username;
	String	password;
	byte	privilege;
	
	private UserAccountHelper helper = new UserAccountHelper();
		
	public boolean preValidate(){
		String usage = "Usage: user add <user id> <user name> <password> <privilege> " + "\n" + 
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
		
		// Exactly four arguments are required. A missing or extra argument prints the usage text
		// and stops before anything is parsed.
		if (this.parameters == null || this.parameters.length != 4) {
			MOut.G(this).println(usage);
			return false;
		}
		
		this.username = this.parameters[1];
		this.password = this.parameters[2];
		
		try {
			// Byte.parseByte accepts only -128 to 127, so an ID such as 200 throws here and the
			// field keeps its default of 0.
			this.userID = Byte.parseByte(this.parameters[0]);
			this.privilege = Byte.parseByte(this.parameters[3]);
		}catch(NumberFormatException ex) {
			// invalid numbers are rejected by the checks below
		}
		
		// The range and reserved checks work on the raw argument text, not on the parsed byte, so
		// they also cover input that failed to parse above.
		if (!UserAccountHelper.isValidUserID(this.parameters[0])) {
			MOut.G(this).println("user id is out of range");
			MOut.G(this).println(usage);
			return false;
		}
		
		if (UserAccountHelper.isReservedUserID(this.parameters[0])) {
			MOut.G(this).println("The user id has been reserved.");
			MOut.G(this).println(usage);
			return false;
		}

		if (UserAccountHelper.isValidPrivilege(this.parameters[3]) == false) {
			MOut.G(this).println("Privilege level error");
			MOut.G(this).println("Administrator level : 4");
			MOut.G(this).println("Operator level      : 3");
			MOut.G(this).println("User level          : 2");
			MOut.G(this).println("No access           : 15");
			return false;
		}
		
		if (!UserAccountHelper.isValidUsernameLength(this.username))
		{
			MOut.G(this).println("User name must be " + 
									UserAccountHelper.USERNANE_LENGTH_MIN + " ~ " + 
									UserAccountHelper.USERNANE_LENGTH_MAX + " characters");
			
			MOut.G(this).println(usage);
			return false;
		}
		
		// The false argument is passed straight to the helper's password check. Any code other
		// than the three handled below, including success, falls through to return true.
		int passwordVerifyState = UserAccountHelper.isValidPassword(this.password, this.username, false);
		
		// 1: length error
		if (passwordVerifyState == UserAccountHelper.EXEC_CODE_VERIFY_PASSWORD_LENGTH_INVALID) {
			MOut.G(this).println("Invalid Password\n(Password must be " + 
					UserAccountHelper.PASSWORD_LENGTH_MIN + " ~ " + 
					UserAccountHelper.PASSWORD_LENGTH_MAX + " characters)");

			MOut.G(this).println(usage);
			return false;
		}
		
		// 2: identical to the user name
		if (passwordVerifyState == UserAccountHelper.EXEC_CODE_VERIFY_PASSWORD_EQUAL_USERNAME) {
			MOut.G(this).println("Username and password should not be identical");
			return false;
		}
		
		// 3: reverse of the user name
		if (passwordVerifyState == UserAccountHelper.EXEC_CODE_VERIFY_PASSWORD_EQUAL_REVERSE_USERNAME) {
			MOut.G(this).println("Password can not be reverse of the user name");
			return false;
		}
		
		return true;
	}
	
	public void runCommand() throws Exception {
		IPMIMessagingCommand ipmiMessagingCommand;
		
		// When checkIfSystemLockdown returns true, the command returns before building any IPMI
		// message and leaves statusCode untouched.
		if(checkIfSystemLockdown()) return;
		
		// A new messaging command is created on each run and takes the IPMI interface object of
		// ipmiCMMOEMCommand, so both use the same interface.
		ipmiMessagingCommand = new IPMIMessagingCommand(null);
		ipmiMessagingCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());
		
		int result = helper.addUser(ipmiMessagingCommand, this.userID, this.username, this.password, this.privilege);
		
		// Each nonzero helper code has its own message but sets the same statusCode, 149. Only 0
		// gives statusCode 0, and any unlisted code prints a generic error.
		switch(result) {
		case 0:
			MOut.G(this).println("Done");
			statusCode = 0;
			break;
		case 10:
			MOut.G(this).println("Set user password failed");
			statusCode = 149;
			break;
		case 9:
			MOut.G(this).println("Set user privilege failed");
			statusCode = 149;
			break;
		case 8:
			MOut.G(this).println("Set enable user failed");
			statusCode = 149;
			break;
		case 11:
			MOut.G(this).println("Invalid username");
			statusCode = 149;
			break;
		case 6:
			MOut.G(this).println("User ID " + this.userID + " is already used");
			statusCode = 149;
			break;
		case 5:
			// For code 5, the upper ID bound comes from a second helper call to the device, so the
			// printed range follows the device rather than a constant.
			MOut.G(this).println("User ID should be 1-" + helper.getNumberOfAvailableUser(ipmiMessagingCommand));
			statusCode = 149;
			break;
		case 12:
			MOut.G(this).println("This user name has been used, please change to another one.");
			statusCode = 149;
			break;
		case 4:
			// Code 4 comes back from addUser after preValidate has passed. The message spells out
			// the full rule from the helper's constants: the length limits and the number of
			// character classes required.
			MOut.G(this).println("Invalid password. " + "\n" + 
				"Password require " + 
						UserAccountHelper.PASSWORD_LENGTH_MIN + " to " + 
						UserAccountHelper.PASSWORD_LENGTH_MAX + 
						" characters includes at least " + 
						UserAccountHelper.PASSWORD_SECURITY_POLICY + 
						" of character classes from 'a-z','A-Z','0-9' or Special characters.");
			statusCode = 149;
			break;

		default:
			MOut.G(this).println("Unknown error");
			statusCode = 149;
			break;
		}
	}
}
