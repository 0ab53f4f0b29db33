package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINM20Command;

/**
 * Looks for a policy ID in every domain (policy IDs are shared by all domains); the first one
 * found is kept in policy.
 */
public class NMPolicyFinder {
	/**
	 * Domains are tried in this order, and the first that answers wins.
	 */
	static final byte[] DOMAINS = {0, 1, 2, 3, 4};

	public NMPolicyDto policy = null;

	/**
	 * If no domain answers, policy stays null and hasExist gives false.
	 */
	public NMPolicyFinder(IPMINM20Command ipmiNM20Command, byte policyId) {
		for (byte domain : DOMAINS) {
			try {
				IPMINM20Command.NodeManagerPolicy p = ipmiNM20Command.getNodeManagerPolicy(domain, policyId);
				policy = new NMPolicyDto(p, policyId);
				return;
			} catch (Exception ex) {
				// no such policy in this domain (or no answer): try the next
			}
		}
	}

	public boolean hasExist() {
		return policy != null;
	}
}
