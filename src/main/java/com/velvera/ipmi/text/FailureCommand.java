/*
 * Lists the failures the blade system reports, one per line as "source, item:detail", or "no
 * failure" when there are none. Only the master CMM answers: a slave sets 150, a failed login 146,
 * otherwise 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.blade.BladeSystemEntity;
import com.velvera.ipmi.blade.FailureEntity;

import java.util.ArrayList;

public class FailureCommand extends SuperBladeCommand {
	public FailureCommand() {
		// Requests the master check; runCommand refuses to run when isMaster is false.
		super.setMasterCheckingRequired(true);
	}

	@Override public void runCommand() throws Exception {
		if (!isMaster) {
			printSlaveCMMUnavailableMessage();
			statusCode = 150;
			return;
		}
		BladeSystemEntity bladeSystem = new BladeSystemEntity(this.config);
		bladeSystem.getData();
		if (!bladeSystem.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			statusCode = 146;
			return;
		}
		ArrayList failures = bladeSystem.getFailures();
		if (failures.size() == 0) {
			MOut.G(this).println("no failure");
		}
		for (int i = 0; i < failures.size(); i++) {
			FailureEntity f = (FailureEntity) failures.get(i);
			String desc = f.getSource() + ", " + f.getFailureItem() + ":" + f.getFailureDetail();
			MOut.G(this).println(desc);
		}
		statusCode = 0;
	}
}
