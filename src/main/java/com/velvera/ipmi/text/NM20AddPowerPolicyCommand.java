/*
 * Parses four or five numeric arguments into a power policy for the whole-platform domain and
 * writes it to the node manager. A wrong argument count prints usage and ends with status 0.
 * Before writing, an NMPolicyFinder looks up the policy ID; if that ID is already used, a
 * current-versus-new table is printed and the write goes ahead only when the conflict action is 1.
 * The parsed values are kept in fields so that displayCompareTable can read them, which means
 * parsing has to finish before the table is shown. A successful set is followed by a policy
 * control call for the same ID; bad numbers give status 147 and node manager errors give 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMINM20Command;

public class NM20AddPowerPolicyCommand extends NM20AbstractCommand {

	/**
	 * Target limit as given by the user; it is encoded into both the power limit and the trigger
	 * limit.
	 */
	private int limit;
	private int correctionTime;
	private int reportingPeriod;

	/**
	 * Only 0 (leave an existing policy alone) and 1 (overwrite it) are accepted; any other value
	 * stops the command with status 147.
	 */
	private int conflictAction;

	@Override
	public void runNM20Command() throws Exception {
		if(parameters == null || (parameters.length != 4 && parameters.length != 5)) {
			MOut.G(this).println("addPowerPolicy <pID> <limit> <t> <p> [<ca>]");
			MOut.G(this).println("pID: Policy ID");
			MOut.G(this).println("limit: Policy Target Limit");
			MOut.G(this).println("t: Correction Time Limit (ms)");
			MOut.G(this).println("p: Statistics Reporting Period in seconds");
			
			MOut.G(this).println("ca: Policy ID conflict action:");
			MOut.G(this).println("  0 - no action (default)");
			MOut.G(this).println("  1 - overwrite");
			MOut.G(this).println("");
			MOut.G(this).println("* domainID will be 0(Entire platform) for this command");

			MOut.G(this).println("ex: nm20 addPowerPolicy  1 100 6000 10");
			
			statusCode = 0;
			return;
		}
		
		// Defaults are reset on every run; the parse below always replaces the first two, and
		// conflictAction stays 0 when only four arguments are given.
		correctionTime = 60000;
		reportingPeriod = 1;
		conflictAction = 0;

		byte id;
		try {
			// The cast keeps only the low eight bits, so an input of 257 becomes policy ID 1.
			id = (byte) Integer.parseInt(parameters[0]);
			limit = Integer.parseInt(parameters[1]);
			correctionTime = Integer.parseInt(parameters[2]);
			reportingPeriod = Integer.parseInt(parameters[3]);
			if(parameters.length == 5) {
				conflictAction = Integer.parseInt(parameters[4]);
				if(conflictAction != 0 && conflictAction != 1) {
					MOut.G(this).println("Invalid value of <ca>");
					statusCode = 147;
					return;
				}
			}
		} catch (NumberFormatException ex) {
			// One handler covers the whole parse, so the first non-numeric argument ends the
			// command with status 147 and later arguments are not checked.
			MOut.G(this).print(ex.getMessage());
			
			statusCode = 147;
			return;
		}

		NMPolicyFinder pf = new NMPolicyFinder(ipmiNM20Command, id);
		// When the ID is taken, the table lets the user compare the policies first; with
		// conflictAction 0 the command returns status 0 without sending anything.
		if(pf.hasExist()){
			System.out.println("Policy ID is conflict!\n");
			displayCompareTable(pf.policy);

			System.out.println("Policy ID conflict action: " + (conflictAction==1?"Overwrite":"No action"));
			if(conflictAction == 0){
				System.out.println("If the policy need to be overwritten, please set the <ca> to 1.");
				statusCode = 0;
				return;
			}
		}

		IPMINM20Command.NodeManagerPolicySetting policySetting = ipmiNM20Command.createNodeManagerPolicySetting();
		policySetting.domainID = 0x10;		//Entire platform
		policySetting.policyID = id;		//policy id

		// Policy configuration starts at 0x10 and is replaced with 0x90 only for the BMC node
		// manager type.
		policySetting.policyConfig = 0x10;
		if (NMType == BMC_NM) {
			policySetting.policyConfig = (byte)0x90;
		}
		policySetting.PolicyException = 0x01;

		// Each value is written at offset 0 of the setting's byte arrays, and limit fills both
		// powerLimit and policyTriggerLimit.
		ByteUtility.intTo2Bytes(policySetting.powerLimit, 0, limit);
		ByteUtility.intTo4Bytes(policySetting.correctionTimeLimit, 0, correctionTime);
		ByteUtility.intTo2Bytes(policySetting.policyTriggerLimit, 0, limit);
		ByteUtility.intTo2Bytes(policySetting.statisticsReportingPeriod, 0, reportingPeriod);

		try {
			ipmiNM20Command.setNodeManagerPolicy(policySetting);
			// The control call runs only after the set succeeded; if either call throws, the
			// status is 148 and "Done" is not printed.
			ipmiNM20Command.enableDisableNodeManagerPolicyControl((byte) 0x05, (byte) 0x00, id);
		} catch (Exception ex) {
			MOut.G(this).print(ex.getMessage());
			statusCode = 148;
			return;
		}
		MOut.G(this).println("Done");
		statusCode = 0;
		return;
	}

	/**
	 * Prints three columns padded to 32, 8 and 6 characters, putting the stored policy's values
	 * next to the values this run would write, taken from the fields parsed in runNM20Command.
	 */
	public void displayCompareTable(NMPolicyDto pd) {
		StringBuilder sb = new StringBuilder();
		String format = "%-32s|%8s|%6s\n";
		sb.append(String.format(format, "Item", "Current", "New"));
		sb.append(String.format(format, "--------------------------------", "--------", "------"));

		sb.append(String.format(format, "Domain ID", pd.domainId, 0x0));
		sb.append(String.format(format, "Policy Target Limit", pd.getTargetLimit(), limit));
		sb.append(String.format(format, "Correction Time Limit", pd.corrTime, correctionTime));
		sb.append(String.format(format, "Statistics Reporting Period", pd.statPeriod, reportingPeriod));

		System.out.println(sb.toString());
	}

}
