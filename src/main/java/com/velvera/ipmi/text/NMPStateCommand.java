package com.velvera.ipmi.text;

/**
 * Sets the maximum allowed CPU P-State from one numeric argument, or with no argument prints the
 * current limit and the number of P-States.
 */
public class NMPStateCommand extends NMAbstractCommand {

	@Override
	public boolean preValidate() {
		// No argument reads the limit, and one numeric argument from 0 to 255 sets it.
		if (parameters == null || parameters.length == 0)
			return true;
		return parameters.length == 1 && parseId(0, "pstate [state]");
	}

	@Override
	public void runNMCommand() throws Exception {
		if (parameters != null && parameters.length == 1) {
			try {
				// T-State FFh: only the P-State is changed
				ipmiDCMOEMCommand.setMaxAllowedCPU_P_T_State((byte) 0, (byte) Integer.parseInt(parameters[0]), (byte) 0xFF);
			} catch (Exception e) {
				MOut.G(this).println(e.getMessage());
				// This hint is printed for any failure of the set request.
				MOut.G(this).println("(Node manager should be disabled for setting P-State)");
				statusCode = 148;
				return;
			}
			MOut.G(this).println("Done");
			statusCode = 0;
			return;
		}
		try {
			// Only the P-State lines are printed.
			NMPTStateCommand.printStates(ipmiDCMOEMCommand, MOut.G(this), true, false);
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
			return;
		}
		statusCode = 0;
	}
}
