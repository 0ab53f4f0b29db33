package com.velvera.ipmi.text;

/**
 * Resets Node Manager statistics: mode 00h global, 01h one policy (domain and policy ID), NM 3.0
 * modes 1Bh-1Fh the host and throttling counters.
 */
public class NM20ResetStatisticsCommand extends NM20AbstractCommand {

	@Override
	public boolean preValidate() {
		return numbers(1, 3, "resetStatistics <mode> [<domainId> [policyId]]");
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			ipmiNM20Command.resetNodeManagerStatistics(arg(0, 0), arg(1, 0), arg(2, 0));
		} catch (Exception e) {
			failed(e);
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
