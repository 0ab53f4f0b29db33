package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Get Node Manager Policy Alert Thresholds (NetFn 2Eh, command C4h): domain ID (bits 3:0) and
 * policy ID.
 */
public class GetNodeManagerPolicyAlertThresholds {
	private IPMINM20Command ipmiCommand;

	public GetNodeManagerPolicyAlertThresholds(IPMINM20Command ipmiCommand) {
		this.ipmiCommand = ipmiCommand;
	}

	/**
	 * Only bits 3:0 of domainId are sent, so 13h goes out as 03h. The reply body is handed to
	 * PolicyAlertThresholds.fromRaw.
	 */
	public PolicyAlertThresholds execute(byte domainId, byte policyId) throws IPMIException {
		byte[] d = IPMINM20Command.replyBody(ipmiCommand.nmRequest(IPMINM20Command.CMD_GET_ALERT_THRESHOLDS,
				new byte[] {(byte) (domainId & 0x0F), policyId}), "getNodeManagerPolicyAlertThresholds", 1);
		return PolicyAlertThresholds.fromRaw(d);
	}
}
