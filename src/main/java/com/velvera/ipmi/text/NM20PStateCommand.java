package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMOEMCommand;

/**
 * With no argument prints the maximum allowed CPU P-State and the number of P-States; with one
 * sets that maximum (the T-State left as it is).
 */
public class NM20PStateCommand extends NM20AbstractCommand {

	@Override
	public boolean preValidate() {
		return numbers(0, 1, "pstate [state]");
	}

	@Override
	public void runNM20Command() throws Exception {
		IPMIDCMOEMCommand command = new IPMIDCMOEMCommand(ipmiInterfaceForNM);
		try {
			if (parameters != null && parameters.length == 1) {
				// Only the P-State changes. FFh in the T-State byte leaves the current T-State as
				// it is.
				command.setMaxAllowedCPU_P_T_State((byte) 0, arg(0, 0), (byte) 0xFF);
				MOut.G(this).println("Done");
			} else {
				// The flags select the P-State part only. NM20PTStateCommand passes true for both.
				NMPTStateCommand.printStates(command, MOut.G(this), true, false);
			}
		} catch (Exception e) {
			failed(e);
			return;
		}
		statusCode = 0;
	}
}
