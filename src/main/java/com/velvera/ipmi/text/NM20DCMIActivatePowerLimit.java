package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIDCMICommand;
import com.velvera.ipmi.IPMIException;

/**
 * nm20 dcmi powerLimitEnable/powerLimitDisable: Activate/Deactivate Power Limit (DCMI, NetFn 2Ch,
 * command 05h), 1 activates and 0 deactivates.
 */
public class NM20DCMIActivatePowerLimit extends NM20AbstractCommand {
	private final int activate;

	public NM20DCMIActivatePowerLimit(int activate) {
		this.activate = activate;
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			// Sent over the interface chosen in runCommand, so it is bridged when IPMB was set up;
			// other exceptions propagate.
			new IPMIDCMICommand(ipmiInterfaceForNM).send((byte) 0x05, new byte[] {(byte) activate, 0, 0});
			MOut.G(this).println("Done");
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 148;
		}
	}
}
