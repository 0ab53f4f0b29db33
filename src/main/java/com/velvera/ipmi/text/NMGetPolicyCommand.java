/*
 * Checks for a single policy ID of 0-255, reads that policy in domain 0 and prints its fields with
 * printPolicy. NMScanPolicyCommand also uses printPolicy for every policy it walks.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIDCMOEMCommand;

/**
 * Prints one Node Manager 1.5 policy (entire platform domain) by its ID.
 */
public class NMGetPolicyCommand extends NMAbstractCommand {

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 1) {
			MOut.G(this).println("getPolicy <id>");
			return false;
		}
		// parseId prints the usage itself when the value is not a number in 0-255.
		return parseId(0, "getPolicy <id>");
	}

	@Override
	public void runNMCommand() throws Exception {
		// The cast keeps the low byte: 200 becomes -56 here and prints as 200 again through id &
		// 0xFF.
		byte id = (byte) Integer.parseInt(parameters[0]);
		IPMIDCMOEMCommand.NodeManagerPolicy policy;
		try {
			policy = ipmiDCMOEMCommand.getNodeManagerPolicy((byte) 0, id);
		} catch (Exception e) {
			// A failed read prints the error and ends with 148 before any policy line is printed.
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
			return;
		}
		MOut.G(this).println("Policy Id = " + (id & 0xFF));
		printPolicy(policy, MOut.G(this));
		statusCode = 0;
	}

	/**
	 * Byte 0: bits 3:0 domain, 4 policy enabled, 5 domain enabled, 6 globally enabled; byte 1:
	 * bits 3:0 trigger type; exception actions: bit 0 alert, bit 1 shutdown.
	 */
	static void printPolicy(IPMIDCMOEMCommand.NodeManagerPolicy policy, MOut mOut) {
		// The multi-byte fields are LSB first; the correction time takes four bytes, the others
		// two.
		mOut.println("Power Limit                 = " + ByteUtility.twoBytesToIntLSB(policy.powerLimit) + " w");
		mOut.println("Correction Time limit       = " + ByteUtility.fourBytesToIntByLSBFirst(policy.correctionTimeLimit) + " ms");
		mOut.println("Statistics Reporting Period = " + ByteUtility.twoBytesToIntLSB(policy.statisticsReportingPeriod) + " s");
		mOut.println("Policy Trigger Limit        = " + ByteUtility.twoBytesToIntLSB(policy.policyTriggerLimit));
		mOut.println("Policy Trigger Type         = " + (policy.policyType & 0x0F));
		mOut.println("Policy                      = " + ((policy.domainID & 0x10) == 0x10 ? "Enabled" : "Disabled"));
		mOut.println("Domain Policy Control       = " + ((policy.domainID & 0x20) == 0x20 ? "Enabled" : "Disabled"));
		mOut.println("Global Policy Control       = " + ((policy.domainID & 0x40) == 0x40 ? "Enabled" : "Disabled"));
		mOut.println("Send Alert                  = " + ((policy.policyException & 0x01) == 0x01 ? "Yes" : "No"));
		mOut.println("Shutdown System             = " + ((policy.policyException & 0x02) == 0x02 ? "Yes" : "No"));
	}
}
