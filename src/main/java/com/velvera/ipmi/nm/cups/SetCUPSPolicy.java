/*
 * Sends a Set CUPS Policies request by passing the raw bytes of the parameter object to the
 * command object's setCUPSPolicy call.
 */
package com.velvera.ipmi.nm.cups;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Set CUPS Policies (NM 3.0, NetFn 2Eh, command 68h).
 */
public class SetCUPSPolicy {
	private IPMINM20Command ipmiCommand;
	private CUPSPolicyParam param;

	public SetCUPSPolicy(IPMINM20Command ipmiCommand, CUPSPolicyParam param) {
		this.ipmiCommand = ipmiCommand;
		this.param = param;
	}

	public void execute() throws IPMIException {
		// The bytes are built here rather than in the constructor, so changes to the parameter's
		// public fields made before execute are sent.
		ipmiCommand.setCUPSPolicy(param.toRaw());
	}
}
