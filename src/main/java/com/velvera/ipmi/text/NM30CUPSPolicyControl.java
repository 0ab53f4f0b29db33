/*
 * Enables or disables a CUPS policy for one domain while keeping its other settings. preValidate
 * parses the domain id, then runNM30Command reads the domain's current policy and writes it back
 * with only the enable flag replaced. The enable value is fixed at construction, and help picks
 * its usage line from it. preValidate must succeed first, because the run uses the parsed
 * domainId.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.cups.CUPSPolicyParam;
import com.velvera.ipmi.nm.cups.GetCUPSPolicy;
import com.velvera.ipmi.nm.cups.SetCUPSPolicy;

public class NM30CUPSPolicyControl extends NM30AbstractCommand {
	private final int targetId = 0x01;
	private int enable;
	private int domainId;

	public NM30CUPSPolicyControl(int enable) {
		this.enable = enable;
	}

	public boolean preValidate() {
		try {
			// Exactly one argument is accepted; any other count prints usage and rejects.
			if (parameters == null || parameters.length != 1) {
				help();
				return false;
			} else {
				domainId = Integer.parseInt(parameters[0]);
				// Only domains 1, 2 and 4 pass; for example 3 is rejected here, and unlike a wrong
				// argument count no usage is printed.
				if (domainId != 0x01 && domainId != 0x02
						&& domainId != 0x04) {
					return false;
				}
			}
		} catch (NumberFormatException ex) {
			MOut.G(this).print("Invalid value: " + ex.getMessage());
			return false;
		}
		return true;
	}

	public void runNM30Command() throws Exception {
		try {
			GetCUPSPolicy command = new GetCUPSPolicy(ipmiNM20Command,
					domainId, targetId);

			IPMINM20Command.CUPSPolicy policy = command.execute();
			// The policy's type, action, threshold and window are copied unchanged into the write,
			// and a failure of either the read or the write reaches the catch below.
			setPolicy(policy);

			MOut.G(this).println("Done.");
			statusCode = 0;
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
		}
	}

	private void setPolicy(IPMINM20Command.CUPSPolicy policy)
			throws IPMIException {
		CUPSPolicyParam param = new CUPSPolicyParam((byte) domainId,
				(byte) targetId, (byte) enable, policy.policyType,
				policy.policyAction, policy.cupsThreshold,
				policy.avgWindowInSec);
		SetCUPSPolicy command = new SetCUPSPolicy(ipmiNM20Command, param);
		command.execute();
	}

	private void help() {
		if (enable == 1) {
			MOut.G(this).println("enableCupsPolicy <domainId>");
		} else {
			MOut.G(this).println("disableCupsPolicy <domainId>");
		}
		MOut.G(this).println("domainId:");
		MOut.G(this).println("\t1 \u2013 Core Domain");
		MOut.G(this).println("\t2 \u2013 Memory Domain");
		MOut.G(this).println("\t4 \u2013 IO Domain");
	}

}
