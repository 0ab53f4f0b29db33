/*
 * Parses a domain ID and a policy ID from the parameters, fetches that Node Manager policy through
 * ipmiNM20Command, and prints it with printPolicy. When NMType is SPS_NM it then fetches and
 * prints the policy's alert thresholds and suspend periods, each through its own request object.
 * statusCode ends as 0 after usage text or full success, 147 when an ID does not parse, and 148
 * when a request fails or returns no policy. printPolicy is static and takes its output target as
 * an argument, so NM20ScanPolicyCommand reuses it for every policy it finds.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINM20Command;
import com.velvera.ipmi.nm.GetNodeManagerPolicyAlertThresholds;
import com.velvera.ipmi.nm.GetNodeManagerPolicySuspendPeriods;
import com.velvera.ipmi.nm.PolicyAlertThresholds;
import com.velvera.ipmi.nm.PolicySuspendPeriods;

public class NM20GetPolicyCommand extends NM20AbstractCommand {

	public void runNM20Command() throws Exception {

		// Too few arguments is treated as a request for usage, so the usage text is printed with
		// status 0 rather than an error code.
		if (parameters == null || parameters.length < 2) {
			MOut.G(this).println("getPolicy <domain ID> <policy ID>");
			MOut.G(this).println("Domain ID:");
			MOut.G(this).println("0 ¡V Entire platform");
			MOut.G(this).println("1 ¡V CPU subsystem");
			MOut.G(this).println("2 ¡V Memory subsystem");
			MOut.G(this).println("3 ¡V HW Protection (NM3.0)");
			MOut.G(this).println("4 ¡V High Power I/O subsystem");
			statusCode = 0;
			return;
		}

		IPMINM20Command.NodeManagerPolicy policy = null;
		byte did = -1;
		byte pid = -1;
		try {
			// The cast keeps only the low 8 bits and there is no range check, so "300" (0x12C)
			// becomes 44 (0x2C).
			did = (byte) Integer.parseInt(parameters[0]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}

		try {
			pid = (byte) Integer.parseInt(parameters[1]);
		} catch (NumberFormatException ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 147;
			return;
		}

		try {
			policy = ipmiNM20Command.getNodeManagerPolicy(did, pid);
		} catch (Exception ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 148;
			return;
		}

		// A null result is handled apart from a thrown exception but gets the same status 148.
		if (policy == null) {
			MOut.G(this).println("Call getNodeManagerPolicy failed");
			statusCode = 148;
			return;
		}

		// This runs only when a policy was returned.
		printPolicy(policy, MOut.G(this));

		// Only IPMIException is caught here; if the threshold request throws it, the suspend
		// periods are not printed, and other exception types leave runNM20Command uncaught.
		if (NMType == SPS_NM) {
			try {
				this.printAlertThresholds(did, pid);
				this.printSuspendPeriods(did, pid);

			} catch (IPMIException ex) {
				MOut.G(this).print(ex.getMessage());
				statusCode = 148;
				return;
			}
		}

		statusCode = 0;
	}
	
	/**
	 * The heading is printed before the request, so on failure it is followed by the exception
	 * message from runNM20Command.
	 */
	private void printAlertThresholds(byte did, byte pid) throws IPMIException {
		GetNodeManagerPolicyAlertThresholds getAlertThresholds = new GetNodeManagerPolicyAlertThresholds(ipmiNM20Command);
		MOut.G(this).println("\nAlert Thresholds:");

		PolicyAlertThresholds thresholds = getAlertThresholds.execute(did, pid);
		thresholds.toReadableString();
	}

	private void printSuspendPeriods(byte did, byte pid) throws IPMIException {
		GetNodeManagerPolicySuspendPeriods getSuspendPeriods = new GetNodeManagerPolicySuspendPeriods(ipmiNM20Command);
		MOut.G(this).println("\nSuspend Periods:");

		PolicySuspendPeriods periods = getSuspendPeriods.execute(did, pid);
		periods.toReadableString();
	}

	/**
	 * Decodes the fixed fields of the policy record as unsigned little-endian values; for example
	 * powerLimit bytes {0x2C, 0x01} print as 300 w.
	 */
	public static void printPolicy(IPMINM20Command.NodeManagerPolicy policy, MOut mOut) {
		mOut.println("Values: ");
		mOut.println("Power Limit                 = "
				+ ByteUtility.twoBytesToIntLSB(policy.powerLimit) + " w");
		mOut.println("Correction Time limit       = "
				+ ByteUtility
						.fourBytesToIntByLSBFirst(policy.correctionTimeLimit)
				+ " ms");
		mOut.println("Statistics Reporting Period = "
				+ ByteUtility
						.twoBytesToIntLSB(policy.statisticsReportingPeriod)
				+ " s");
		mOut.println("Policy Trigger Limit        = "
				+ ByteUtility.twoBytesToIntLSB(policy.policyTriggerLimit));

		mOut.println("Domain ID:");
		// The low nibble holds the domain, so 0x31 prints "CPU subsystem"; values 5 to 15 print
		// only the "Domain ID:" heading.
		if ((policy.domainIDAndPolicyState & 0x0F) == 0) {
			mOut.println("    Entire platform");
		} else if ((policy.domainIDAndPolicyState & 0x0F) == 1) {
			mOut.println("    CPU subsystem");
		} else if ((policy.domainIDAndPolicyState & 0x0F) == 2) {
			mOut.println("    Memory subsystem");
		} else if ((policy.domainIDAndPolicyState & 0x0F) == 3) {
			mOut.println("    HW Protection");
		} else if ((policy.domainIDAndPolicyState & 0x0F) == 4) {
			mOut.println("    High Power I/O subsystem");
		}

		// bit4 Bit 5 Bit 6
		// Entry Policy Domain Global Description
		// #0 0(Disabled) x x Policy entry is disabled. The policy will not be
		// seen in the device discovery.
		// #1 1(Enable) x 0(Disabled) Policy entry is enabled but not in scope at
		// this time, due to the current temperature, time-of-day, etc.
		// #2 1(Enable) 1(Enable) 0(Disabled) Policy entry is enabled and in
		// scope but not active.
		// #3 1(Enable) 1(Enable) 1(Enable) Policy is enabled and in scope and
		// active.
		mOut.println("Policy state:");

		// Bits 4, 5 and 6 are printed on one line, and only the Global branch ends it with a
		// newline; 0x31 prints Policy(Enabled) Domain(Enabled) Global(Disabled).
		if ((policy.domainIDAndPolicyState & 0x10) == 0x10) {
			mOut.print("    ");
			mOut.print("Policy(Enabled)  ");
		} else {
			mOut.print("    ");
			mOut.print("Policy(Disabled)  ");
		}

		if ((policy.domainIDAndPolicyState & 0x20) == 0x20) {
			mOut.print("Domain(Enabled)  ");
		} else {
			mOut.print("Domain(Disabled)  ");
		}

		if ((policy.domainIDAndPolicyState & 0x40) == 0x40) {
			mOut.println("Global(Enabled)");
		} else {
			mOut.println("Global(Disabled)");
		}

		if ((policy.domainIDAndPolicyState & 0x80) == 0x80) {
			mOut
					.println("    Policy is created and managed by other management client");
		}

		mOut.println("Policy Trigger Type:");
		// Trigger types 5 and 7 to 15 print no line under the heading.
		if ((policy.policyAndTriggerType & 0x0F) == 0) {
			mOut.println("    No Policy Trigger");
		} else if ((policy.policyAndTriggerType & 0x0F) == 1) {
			mOut
					.println("    Inlet Temperature Limit Policy Trigger in [Celsius]");
		} else if ((policy.policyAndTriggerType & 0x0F) == 2) {
			mOut.println("    Missing Power Reading Timeout in 1/10th of second");
		} else if ((policy.policyAndTriggerType & 0x0F) == 3) {
			mOut.println("    Time After Host Reset Trigger in 1/10th of second");
		} else if ((policy.policyAndTriggerType & 0x0F) == 4) {
			mOut.println("    Boot time policy");
		} else if ((policy.policyAndTriggerType & 0x0F) == 6) {
			mOut.println("    MGPIO Policy Trigger");
		}

		mOut.println("Aggressive CPU Power correction:");
		// Bits 5 and 6 together select the mode; when both are set (0x60) nothing is printed under
		// the heading.
		if ((policy.policyAndTriggerType & 0x60) == 0x00) {
			mOut.println("    Backward compatible with NMV1.5");
		} else if ((policy.policyAndTriggerType & 0x60) == 0x20) {
			mOut.println("    NM is not allowed to use T-states");
		} else if ((policy.policyAndTriggerType & 0x60) == 0x40) {
			mOut.println("    NM is allowed to use T-states");
		}

		mOut.println("Policy Exception action state:");
		// The two action bits are tested independently, so both lines, one, or neither may appear.
		if ((policy.policyException & 0x01) == 0x01) {
			mOut.println("    Send alert");
		}
		if ((policy.policyException & 0x02) == 0x02) {
			mOut.println("    Shutdown system");
		}

		mOut.println("raw = " + ByteUtility.bytesToHex(policy.raw));
	}
}
