/*
 * Sets the password of one user ID on the BMC of each blade the multi-command reaches. preValidate
 * requires the two user words before the base checks run. runOnBMC parses the first word as the
 * user ID and hands the result of the set call to done.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMIMessagingCommand;

/**
 * Sets a user's password on each blade's BMC: setpwd &lt;ID&gt; &lt;password&gt;.
 */
public class BladeBMCUserPasswordMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCUserPasswordMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCAbstractCommand() {
			@Override
			public boolean preValidate() {
				return userWords(2, "Usage: setpwd <ID> <password>") && super.preValidate();
			}

			@Override
			protected void runOnBMC(IPMB ipmb) throws Exception {
				IPMIMessagingCommand messaging = new IPMIMessagingCommand(ipmb);
				done(messaging.setUserPasswordByID(Byte.parseByte(parameters[0]), parameters[1]));
			}
		};
	}
}
