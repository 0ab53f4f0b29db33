package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMOEMCommand;

/** Prints the maximum allowed CPU P-State and T-State and the numbers of each. */
public class NM20PTStateCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		IPMIDCMOEMCommand command = new IPMIDCMOEMCommand(ipmiInterfaceForNM);
		try {
			byte[] state = command.getMaxAllowedCPU_P_T_State((byte) 0);
			byte[] number = command.getNumberOf_P_T_StateRequest((byte) 0);
			MOut.G(this).println("Current P-State   = " + (state[0] & 0xFF));
			MOut.G(this).println("Number of P-State = " + (number[0] & 0xFF));
			MOut.G(this).println("Current T-State   = " + (state[1] & 0xFF));
			MOut.G(this).println("Number of T-State = " + (number[1] & 0xFF));
		} catch (Exception e) {
			failed(e);
			return;
		}
		statusCode = 0;
	}
}
