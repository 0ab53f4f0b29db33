package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMOEMCommand;

/**
 * Prints the maximum allowed CPU P-State and T-State and how many of each the CPUs have.
 */
public class NMPTStateCommand extends NMAbstractCommand {

	@Override
	public void runNMCommand() throws Exception {
		try {
			printStates(ipmiDCMOEMCommand, MOut.G(this), true, true);
		} catch (Exception e) {
			MOut.G(this).println(e.getMessage());
			statusCode = 148;
			return;
		}
		statusCode = 0;
	}

	/** Reads the maximum allowed P/T-States and their numbers, then prints the P and/or T lines. */
	static void printStates(IPMIDCMOEMCommand command, MOut mOut, boolean pState, boolean tState) throws Exception {
		// Byte 0 of each reply is the P-State and byte 1 the T-State. Both are read for domain 0.
		byte[] state = command.getMaxAllowedCPU_P_T_State((byte) 0);
		byte[] number = command.getNumberOf_P_T_StateRequest((byte) 0);
		// The flags choose which lines print. Both requests are sent either way.
		if (pState) {
			// Masked so that FFh prints as 255 rather than -1.
			mOut.println("Current P-State   = " + (state[0] & 0xFF));
			mOut.println("Number of P-State = " + (number[0] & 0xFF));
		}
		if (tState) {
			mOut.println("Current T-State   = " + (state[1] & 0xFF));
			mOut.println("Number of T-State = " + (number[1] & 0xFF));
		}
	}
}
