package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMOEMCommand;

/** Prints the maximum allowed CPU P-State and T-State and the numbers of each. */
public class NM20PTStateCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		try {
			// Both flags true print the P-State and the T-State parts together.
			NMPTStateCommand.printStates(new IPMIDCMOEMCommand(ipmiInterfaceForNM), MOut.G(this), true, true);
		} catch (Exception e) {
			failed(e);
			return;
		}
		statusCode = 0;
	}
}
