/*
 * Changes a user's privilege on a blade's BMC over IPMB. privilegeValue maps the word to its
 * privilege value, with a negative result meaning the word is not known.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * Changes a user's privilege on each blade's BMC: level &lt;ID&gt; &lt;user|operator|admin&gt;.
 */
public class BladeBMCUserLevelMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCUserLevelMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			public boolean preValidate() {
				// Requires exactly two words: a one- or two-digit ID and a known privilege name.
				// The blade index is checked only after these pass.
				return userWords(2, p -> BladeBMCUserListMultiCommand.privilegeValue(p[1]) >= 0,
						"Usage: level <ID> <user|operator|admin>") && super.preValidate();
			}

			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				IPMIMessagingCommand messaging = new IPMIMessagingCommand(ipmb);
				done(messaging.setUserPrivilegeByID(Byte.parseByte(parameters[0]),
						BladeBMCUserListMultiCommand.privilegeValue(parameters[1])));
			}
		};
	}
}
