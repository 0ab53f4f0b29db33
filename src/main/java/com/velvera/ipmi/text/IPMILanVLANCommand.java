/*
 * Shows or sets the LAN VLAN state through IPMI. With exactly two arguments, enable or disable
 * plus a numeric tag, runCommand validates them, writes both with setVLANEnabled and prints the
 * resulting state. Any other argument count only prints the current state through printVLANStatus,
 * which sets statusCode itself.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMILanCommand;

public class IPMILanVLANCommand extends SuperBladeCommand {
	@Override
	public void runCommand() {
		// The command object is built without an interface and gets the shared IPMI interface on
		// the next line; that must happen before any request below.
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		if( parameters == null ){
			printVLANStatus( ipmiLanCommand );
			return;
		}
		if (parameters.length != 2) {
			printVLANStatus( ipmiLanCommand );
			return;
		}

		if(checkIfSystemLockdown()){
			return;
		}
		int vlanTag = 0;
		boolean isEnable = false;
		boolean result = false;

		if (parameters[0].equalsIgnoreCase("enable")) {
			isEnable = true;
		} else if (parameters[0].equalsIgnoreCase("disable")) {
			isEnable = false;
		} else {
			MOut.G(this).println("Parameter error!");
			statusCode = 147;
			return;
		}
		try {
			vlanTag = Integer.parseInt(parameters[1]);
		} catch (NumberFormatException ex) {
			MOut.G(this).println("VLAN Tag invalid");
			statusCode = 147;
			return;
		}
		// Tags 0 to 4094 are accepted; e.g. 4095 and -1 fail with status 147.
		if (vlanTag > 4094 || vlanTag < 0  ) {
			MOut.G(this).println("VLAN Tag Invalid. 0 < vlanTag < 4095 ");
			statusCode = 147;
			return;
		}

		try {
			result = ipmiLanCommand.setVLANEnabled(isEnable, vlanTag);
			// On success printVLANStatus re-reads the state and decides the final status, 0 or
			// 148.
			if (result) {
				MOut.G(this).println("Done");
				printVLANStatus( ipmiLanCommand );
			} else {
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
		} catch (IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 149;
			return;
		}

	}
	
	/**
	 * Reads the enabled flag and the tag as separate IPMI requests before printing. If either
	 * throws, no state lines are printed and the status becomes 148.
	 */
	private void printVLANStatus( IPMILanCommand ipmiLanCommand ){
		try {
			boolean isEnable = ipmiLanCommand.isVLANEnabled();
			int vlanTag = ipmiLanCommand.getVLANTag();
			MOut.G(this).println("VLAN : " + (isEnable ? "Enable" : "Disable" ) );
			MOut.G(this).println("VLAN Tag: "  + vlanTag);
			statusCode = 0;
			
			
		} catch (IPMIException ex) {
			MOut.G(this).println( ex.getMessage());
			statusCode = 148;
			return;
		}

		
	}
}
