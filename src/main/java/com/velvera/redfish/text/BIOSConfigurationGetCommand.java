/*
 * Prints BIOS attributes after the base availability check: with no parameters the helper's full
 * listing, otherwise the attribute named by the first parameter. Each path sets statusCode 0 for a
 * non-null result and 0x95 for null.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;

public class BIOSConfigurationGetCommand extends BIOSConfigurationBaseCommand {	

	@Override
	public void runCommand() throws Exception {
		if(!super.isCommandAvailable()) {
			return;
		}
		
		if(parameters == null) {
			String result = super.getHelper().getAllAttributes();
			
			if(result != null) {
				// The full listing goes straight to standard output rather than through MOut,
				// unlike the note that follows.
				System.out.println(result);
				MOut.G(this).println("Note: For detail information of each attribute, please "
						+ "run command \"redfish biosConfiguration get <attribute name>\"");
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 0x95;
			}			
		} else {			
			String result = super.getHelper().getAttribute(parameters[0]);
			
			if(result != null) {
				MOut.G(this).println(result);
				statusCode = 0;
			} else {
				// A failed lookup adds a hint, since names containing double quotes must be
				// escaped on the command line.
				MOut.G(this).println("Failed");
				MOut.G(this).println("");
				MOut.G(this).println("Note: Please note that escape character is required "
						+ "if command name contains double quotes");
				MOut.G(this).println("      e.g. redfish biosConfiguration get WaitFor\\\"F1\\\"IfError");
				statusCode = 0x95;
			}		
		}		
	}

	


}
