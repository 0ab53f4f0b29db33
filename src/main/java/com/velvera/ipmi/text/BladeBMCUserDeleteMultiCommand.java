/*
 * Deletes a user on a blade's BMC by disabling the ID, then calling clearUserNameByFill0XFF. The
 * name step runs only if the disable step succeeds.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * Deletes a user from each blade's BMC: delete &lt;ID&gt;.
 */
public class BladeBMCUserDeleteMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCUserDeleteMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			public boolean preValidate() {
				return userWords(1, "Usage: delete <ID>") && super.preValidate();
			}

			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				// userWords already required one or two digits, so the ID is at most 99 and
				// parseByte cannot fail.
				byte id = Byte.parseByte(parameters[0]);
				IPMIMessagingCommand messaging = new IPMIMessagingCommand(ipmb);
				done(messaging.setDisableUserByID(id) && messaging.clearUserNameByFill0XFF(id));
			}
		};
	}
}
