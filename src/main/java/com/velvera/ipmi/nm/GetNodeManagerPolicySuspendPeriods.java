package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Get Node Manager Policy Suspend Periods (NetFn 2Eh, command C6h): domain ID (bits 3:0) and
 * policy ID.
 */
public class GetNodeManagerPolicySuspendPeriods {
	private IPMINM20Command ipmiCommand;

	public GetNodeManagerPolicySuspendPeriods(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
	}

	/**
	 * Only bits 3:0 of domainId are sent, so 13h goes out as 03h. The reply body is handed to
	 * PolicySuspendPeriods.fromRaw.
	 */
	public PolicySuspendPeriods execute(byte domainId, byte policyId) throws IPMIException {
		byte[] d = IPMINM20Command.replyBody(ipmiCommand.nmRequest(IPMINM20Command.CMD_GET_SUSPEND_PERIODS,
				new byte[] {(byte) (domainId & 0x0F), policyId}), "getNodeManagerPolicySuspendPeriods", 1);
		return PolicySuspendPeriods.fromRaw(d);
	}
}
