package com.velvera.ipmi.nm;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Set Node Manager Policy Alert Thresholds (NetFn 2Eh, command C3h): domain ID (bits 3:0), policy
 * ID, the number of thresholds (0 clears them) and the thresholds, 2 bytes each, as given.
 */
public class SetNodeManagerPolicyAlertThreasholds {
	private IPMINM20Command ipmiCommand;
	private byte domainId;
	private byte policyId;
	private int count;
	private byte[] thresholds;

	public SetNodeManagerPolicyAlertThreasholds(IPMINM20Command ipmiCommand, byte domainId, byte policyId, int count,
			byte[] thresholds) {
		this.ipmiCommand = ipmiCommand;
		this.domainId = domainId;
		this.policyId = policyId;
		this.count = count;
		this.thresholds = thresholds;
	}

	/**
	 * count is sent as given and is never checked against thresholds.length, and thresholds must
	 * not be null. Two thresholds need 4 bytes, which makes a 7-byte body.
	 */
	public byte[] toRequest() {
		byte[] body = new byte[3 + thresholds.length];
		// Only bits 3:0 of the domain are kept, so 13h is sent as 03h.
		body[0] = (byte) (domainId & 0x0F);
		body[1] = policyId;
		body[2] = (byte) count;
		System.arraycopy(thresholds, 0, body, 3, thresholds.length);
		return body;
	}

	public void execute() throws IPMIException {
		IPMINM20Command.replyBody(ipmiCommand.nmRequest(IPMINM20Command.CMD_SET_ALERT_THRESHOLDS, toRequest()),
				"setNodeManagerPolicyAlertThresholds", 0);
	}
}
