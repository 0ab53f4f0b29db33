package com.velvera.ipmi.nm.cups;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;

/**
 * Get CUPS Policies (NM 3.0, NetFn 2Eh, command 69h) for one domain and target.
 */
public class GetCUPSPolicy {
	private IPMINM20Command ipmiCommand;
	private int domainId;
	private int targetId;

	public GetCUPSPolicy(IPMINM20Command ipmiCommand, int domainId, int targetId) {
		this.ipmiCommand = ipmiCommand;
		this.domainId = domainId;
		this.targetId = targetId;
	}

	/**
	 * Domain and target are held as int and cut to one byte here, so only the low 8 bits are sent;
	 * 104h becomes 04h.
	 */
	public IPMINM20Command.CUPSPolicy execute() throws IPMIException {
		return ipmiCommand.getCUPSPolicy((byte) domainId, (byte) targetId);
	}
}
