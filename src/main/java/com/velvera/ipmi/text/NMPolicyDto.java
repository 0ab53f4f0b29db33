/*
 * Decodes each raw policy field once in the constructor, masking bytes to unsigned values and
 * joining LSB-first multi-byte fields.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

/**
 * A stored Node Manager policy in plain numbers, for the current-versus-new table of addPolicy.
 */
public class NMPolicyDto {
	public int domainId;
	public int policyId;
	public int triggerTypeId;
	public int aggMode;
	public int expAction;
	public int limit;
	public long corrTime;
	public int triggerLimit;
	public int statPeriod;

	public NMPolicyDto(IPMINM20Command.NodeManagerPolicy policy, byte policyId) {
		this.domainId = policy.domainIDAndPolicyState & 0x0F;
		// Masked so IDs 128-255 stay positive.
		this.policyId = policyId & 0xFF;
		this.triggerTypeId = policy.policyAndTriggerType & 0x0F;
		// Bits 6:5 of the type byte hold the aggregation mode: 0x61 gives trigger type 1 and
		// aggregation mode 3.
		this.aggMode = (policy.policyAndTriggerType >> 5) & 0x03;
		this.expAction = policy.policyException & 0xFF;
		this.limit = ByteUtility.twoBytesToIntLSB(policy.powerLimit);
		// Kept as a long because an unsigned four-byte value can exceed the int range.
		this.corrTime = ByteUtility.fourBytesToLongByLSBFirst(policy.correctionTimeLimit);
		this.triggerLimit = ByteUtility.twoBytesToIntLSB(policy.policyTriggerLimit);
		this.statPeriod = ByteUtility.twoBytesToIntLSB(policy.statisticsReportingPeriod);
	}

	public int getTargetLimit() {
		return limit;
	}
}
