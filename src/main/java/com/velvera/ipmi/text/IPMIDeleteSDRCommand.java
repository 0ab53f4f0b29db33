/*
 * Checks the record ID in preValidate and then, unless checkIfSystemLockdown stops it, deletes the
 * record through IPMISDRCommand with status 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMISDRCommand;

/**
 * ipmi deletesdr &lt;record ID&gt;: deletes one record from the SDR repository.
 */
public class IPMIDeleteSDRCommand extends SuperBladeCommand {

	int recordID;

	@Override
	public boolean preValidate() {
		try {
			// Integer.decode reads decimal or 0x hex, so "0x05" gives 5. No argument, text, extra
			// arguments or a value outside 0 to 0xFFFE all throw into the usage message.
			recordID = Integer.decode(parameters[0]);
			if (parameters.length != 1 || recordID < 0 || recordID > 0xFFFE)
				throw new NumberFormatException();
		} catch (RuntimeException e) {
			MOut.G(this).println("Usage: ipmi deletesdr <record ID>   (0 to 65534, e.g. 5 or 0x05)");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		if (checkIfSystemLockdown())
			return;
		IPMISDRCommand ipmiSDRCommand = new IPMISDRCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (ipmiSDRCommand.deleteSDR(recordID)) {
			MOut.G(this).println("Done");
			statusCode = 0;
		} else {
			MOut.G(this).println("Delete SDR " + recordID + " failed");
			statusCode = 149;
		}
	}
}
