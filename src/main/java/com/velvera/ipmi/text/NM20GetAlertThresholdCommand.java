/*
 * preValidate checks two arguments, a domain ID and a policy ID, and stores them in fields.
 * runNM20Command then sends those fields through GetNodeManagerPolicyAlertThresholds and reads
 * them without checking them again, so it relies on preValidate having run. Any failure of the
 * request gives status 148.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.nm.GetNodeManagerPolicyAlertThresholds;
import com.velvera.ipmi.nm.PolicyAlertThresholds;

public class NM20GetAlertThresholdCommand extends NM20AbstractCommand {

	private int domainId;
	private int policyId;
	
	@Override
	public boolean preValidate(){
		if (parameters == null || parameters.length < 2) {
			help();
			return false;
		}
		
		try {
			domainId = Integer.parseInt(parameters[0]);
			policyId = Integer.parseInt(parameters[1]);
			
			// The policy ID has to fit in 0..255, while the domain ID is only checked to be
			// non-negative; a rejection prints usage and returns false.
			if (domainId < 0 || policyId < 0|| policyId > 0xFF) {
				help();
				return false;
			}
			
			return true;
			
		} catch (NumberFormatException ex) {
			// Parse errors print only the exception message, without usage, and return false.
			MOut.G(this).print(ex.getMessage());
			return false;
		}
		
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			GetNodeManagerPolicyAlertThresholds command = new GetNodeManagerPolicyAlertThresholds(ipmiNM20Command);

			// Both values are narrowed to bytes; for example, a policy ID of 200 is sent as the
			// byte 0xC8.
			PolicyAlertThresholds resp = command.execute((byte)domainId, (byte)policyId);

			resp.toReadableString();
			
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
			return;
		}
		
		statusCode = 0;
	}
	
	private void help(){
		MOut.G(this).println("getAlertThreshold <domainId> <policyId>");
		MOut.G(this).println("domainId:");
		MOut.G(this).println("	0 ¡V Entire platform");
		MOut.G(this).println("	1 ¡V CPU subsystem");
		MOut.G(this).println("	2 ¡V Memory subsystem");
		MOut.G(this).println("	3 ¡V HW Protection (NM3.0)");
		MOut.G(this).println("	4 ¡V High Power I/O subsystem");
		MOut.G(this).println("policyId: 0~255");
	}
	
}
