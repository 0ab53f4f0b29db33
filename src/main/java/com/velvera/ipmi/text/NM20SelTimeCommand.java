package com.velvera.ipmi.text;

/**
 * Prints the SEL time of the Node Manager device (the ME).
 */
public class NM20SelTimeCommand extends NM20AbstractCommand {

	@Override
	public void runNM20Command() throws Exception {
		try {
			MOut.G(this).println("SEL Time = " + ipmiNM20Command.getSELTime());
		} catch (Exception e) {
			failed(e);
			return;
		}
		statusCode = 0;
	}
}
