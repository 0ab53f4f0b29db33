package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMOEMCommand;

/**
 * With no argument prints the maximum allowed CPU T-State and the number of T-States; with one
 * sets that maximum (the P-State left as it is).
 */
public class NM20TStateCommand extends NM20AbstractCommand {

	@Override
	public boolean preValidate() {
		return numbers(0, 1, "tstate [state]");
	}

	@Override
	public void runNM20Command() throws Exception {
		IPMIDCMOEMCommand command = new IPMIDCMOEMCommand(ipmiInterfaceForNM);
		try {
			if (parameters != null && parameters.length == 1) {
				// P-State FFh leaves the P-State as it is, so only the T-State limit from the
				// argument is written.
				command.setMaxAllowedCPU_P_T_State((byte) 0, (byte) 0xFF, arg(0, 0));
				MOut.G(this).println("Done");
			} else {
				// Only the T-State lines are printed here.
				NMPTStateCommand.printStates(command, MOut.G(this), false, true);
			}
		} catch (Exception e) {
			failed(e);
			return;
		}
		statusCode = 0;
	}
}
