package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * Resets Node Manager statistics: mode 00h global, 01h one policy (domain and policy ID), NM 3.0
 * modes 1Bh-1Fh the host and throttling counters.
 */
public class NM20ResetStatisticsCommand extends NM20MEActionCommand {

	@Override
	public boolean preValidate() {
		// One to three numbers: the mode, then an optional domain ID and policy ID.
		return numbers(1, 3, "resetStatistics <mode> [<domainId> [policyId]]");
	}

	void action(IPMINM20Command command) throws Exception {
		// A missing domain or policy argument is sent as 0.
		command.resetNodeManagerStatistics(arg(0, 0), arg(1, 0), arg(2, 0));
	}
}
