package com.velvera.ipmi.nm.cups;

/**
 * The fields of a Set CUPS Policies request after the IANA: domain (1 core, 2 memory, 4 IO),
 * target identifier, policy enable, policy type (bit 7 storage: 0 persistent, 1 volatile),
 * excursion actions (bit 0 send alert), CUPS threshold, averaging window in seconds (2 bytes).
 */
public class CUPSPolicyParam {
	public byte domainId;
	public byte targetId;
	public byte enable;
	public byte policyType;
	public byte policyAction;
	public byte threshold;
	public byte[] avgWindow;

	public CUPSPolicyParam(byte domainId, byte targetId, byte enable, byte policyType, byte policyAction,
			byte threshold, byte[] avgWindow) {
		this.domainId = domainId;
		this.targetId = targetId;
		this.enable = enable;
		this.policyType = policyType;
		this.policyAction = policyAction;
		this.threshold = threshold;
		this.avgWindow = avgWindow;
	}

	/**
	 * The field order is the wire order. avgWindow needs at least 2 bytes, sent byte 0 first as
	 * given, and the result is always 8 bytes.
	 */
	public byte[] toRaw() {
		return new byte[] {domainId, targetId, enable, policyType, policyAction, threshold, avgWindow[0], avgWindow[1]};
	}
}
