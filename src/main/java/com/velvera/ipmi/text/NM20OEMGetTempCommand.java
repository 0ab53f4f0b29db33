package com.velvera.ipmi.text;

/** Prints the current inlet temperature of the platform. */
public class NM20OEMGetTempCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		try {
			// Status 0 is set only when the reading succeeds.
			MOut.G(this).println("Inlet Temperature = " + ipmiNM20Command.oemGetTemperature() + " C");
		} catch (Exception e) {
			failed(e);
			return;
		}
		statusCode = 0;
	}
}
