/*
 * Accepts only the exact strings 1, 2 or 4 as the domain, then reads that domain's CUPS policy
 * with a fixed target ID and prints it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.nm.cups.GetCUPSPolicy;

/** Prints the CUPS policy of one domain (1 core, 2 memory, 4 IO). */
public class NM30CUPSPolicyCommand extends NM30AbstractCommand {
	private final int targetId = 0x01;

	@Override
	public boolean preValidate() {
		if (parameters != null && parameters.length == 1
				&& ("1".equals(parameters[0]) || "2".equals(parameters[0]) || "4".equals(parameters[0])))
			return true;
		MOut.G(this).println("cupsPolicy <domainId>");
		MOut.G(this).println("domainId:");
		MOut.G(this).println("\t1 \u2013 Core Domain");
		MOut.G(this).println("\t2 \u2013 Memory Domain");
		MOut.G(this).println("\t4 \u2013 IO Domain");
		return false;
	}

	@Override
	public void runNM30Command() throws Exception {
		try {
			// parameters[0] was already limited to 1, 2 or 4 by preValidate, so the parse here
			// cannot fail on it.
			MOut.G(this).println(new GetCUPSPolicy(ipmiNM20Command, Integer.parseInt(parameters[0]), targetId).execute().toString());
		} catch (Exception e) {
			failed(e);
			return;
		}
		statusCode = 0;
	}
}
