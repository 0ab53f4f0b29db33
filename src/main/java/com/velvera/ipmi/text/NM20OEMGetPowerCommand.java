package com.velvera.ipmi.text;

/** Prints the current power reading of the entire platform. */
public class NM20OEMGetPowerCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		try {
			// Status 0 is set only when the reading succeeds.
			MOut.G(this).println("Power Consumption = " + ipmiNM20Command.oemGetPowerConsumption() + " w");
		} catch (Exception e) {
			failed(e);
			return;
		}
		statusCode = 0;
	}
}
