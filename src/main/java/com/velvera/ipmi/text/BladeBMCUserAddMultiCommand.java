/*
 * Adds a user on a blade's BMC over IPMB. It sets the name, password and privilege for the ID in
 * that order, then enables the user. The && chain stops at the first step that fails and prints
 * Failed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * Adds a user to each blade's BMC: add &lt;ID&gt; &lt;name&gt; &lt;password&gt; &lt;user|operator|admin&gt;.
 */
public class BladeBMCUserAddMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCUserAddMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			public boolean preValidate() {
				// Four words and a known privilege are checked before the blade index, so a bad
				// command prints this usage first.
				if (parameters == null || parameters.length != 4 || BladeBMCUserListMultiCommand.privilegeValue(parameters[3]) < 0) {
					MOut.G(this).println("Usage: add <ID> <name> <password> <user|operator|admin>");
					return false;
				}
				return super.preValidate();
			}

			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				byte id;
				try {
					// The ID is not checked in preValidate, so a non-number or a value over 127
					// ends here with status 147.
					id = Byte.parseByte(parameters[0]);
				} catch (NumberFormatException e) {
					MOut.G(this).println("User ID error");
					statusCode = 147;
					return;
				}
				IPMIMessagingCommand messaging = new IPMIMessagingCommand(ipmb);
				byte privilege = BladeBMCUserListMultiCommand.privilegeValue(parameters[3]);
				done(messaging.setUserNameByID(id, parameters[1]) && messaging.setUserPasswordByID(id, parameters[2])
						&& messaging.setUserPrivilegeByID(id, privilege) && messaging.setEnableUserByID(id));
			}
		};
	}
}
