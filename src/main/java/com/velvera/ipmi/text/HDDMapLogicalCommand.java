package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIHDDOEMCommand;

/**
 * "hdd mapLogical": draws which logical drive target IDs exist; a device without the logical
 * HDD interface gives status 0x99, as in "hdd infoLogical".
 */
public class HDDMapLogicalCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {
		// Any argument is rejected. A null or empty parameters array passes.
		if (parameters != null && parameters.length > 0) {
			MOut.G(this).println("Usage: hdd mapLogical");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMIHDDOEMCommand rHDDOEMCommand = new IPMIHDDOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			IPMIHDDOEMCommand.HDDLogicalMap rHDDMap = rHDDOEMCommand.getLogicalHDDMap();
			// A null map and an IPMIException give the same message and status 0x99 (153).
			if (rHDDMap == null) {
				MOut.G(this).println("This device does not support HDD interface");
				statusCode = 0x99;
				return;
			}
			MOut.G(this).println(rHDDMap.drawAllMap());
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println("This device does not support HDD interface");
			statusCode = 0x99;
		}
	}
}
