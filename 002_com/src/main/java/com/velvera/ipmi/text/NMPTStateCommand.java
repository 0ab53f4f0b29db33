package com.velvera.ipmi.text;

/**
 * Prints the maximum allowed CPU P-State and T-State and how many of each the CPUs have.
 */
public class NMPTStateCommand extends NMAbstractCommand {

	@Override
	public void runNMCommand() throws Exception {
		try {
			byte[] state = ipmiDCMOEMCommand.getMaxAllowedCPU_P_T_State((byte) 0);
			byte[] nOfState = ipmiDCMOEMCommand.getNumberOf_P_T_StateRequest((byte) 0);
			MOut.G(this).println("Current P-State   = " + (state[0] & 0xFF));
			MOut.G(this).println("Number of P-State = " + (nOfState[0] & 0xFF));
			MOut.G(this).println("Current T-State   = " + (state[1] & 0xFF));
			MOut.G(this).println("Number of T-State = " + (nOfState[1] & 0xFF));
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
			return;
		}
		statusCode = 0;
	}
}
