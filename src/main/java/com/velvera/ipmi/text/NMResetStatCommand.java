package com.velvera.ipmi.text;

/**
 * Resets the Node Manager statistics: the global ones with no argument, those of one policy
 * (entire platform domain) with its ID.
 */
public class NMResetStatCommand extends NMAbstractCommand {

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length == 0)
			return true;
		return parameters.length == 1 && parseId(0, "resetStat [policy id]");
	}

	@Override
	public void runNMCommand() throws Exception {
		boolean perPolicy = parameters != null && parameters.length == 1;
		// A global reset sends policy ID 0. Mode 1 is per-policy and mode 0 is global, both in
		// domain 0.
		byte policyID = perPolicy ? (byte) Integer.parseInt(parameters[0]) : 0;
		try {
			ipmiDCMOEMCommand.resetNodeManagerStatistics((byte) (perPolicy ? 1 : 0), (byte) 0, policyID);
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
	}
}
