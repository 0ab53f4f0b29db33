package com.velvera.ipmi.text;

/**
 * With no argument prints how many CPU cores are active and available; with one sets the number
 * of active cores (0: all).
 */
public class NM20CPUCoreCommand extends NM20AbstractCommand {

	@Override
	public boolean preValidate() {
		// At most one argument, in the range 0-255.
		return numbers(0, 1, "cpuCore [cores]");
	}

	@Override
	public void runNM20Command() throws Exception {
		try {
			if (parameters != null && parameters.length == 1) {
				ipmiNM20Command.setActiveCores(arg(0, 0));
				MOut.G(this).println("Done");
			} else {
				byte[] cores = ipmiNM20Command.getActiveCores();
				// Masking with 0xFF prints the bytes unsigned, e.g. 0xC8 as 200 rather than -56.
				MOut.G(this).println("Active Cores    = " + (cores[0] & 0xFF));
				MOut.G(this).println("Available Cores = " + (cores[1] & 0xFF));
			}
		} catch (Exception e) {
			failed(e);
			return;
		}
		statusCode = 0;
	}
}
