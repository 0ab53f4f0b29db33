/*
 * Prints BIOS attributes fetched through the inherited helper and sets the status code: 0 when
 * text comes back, or 0x95 with a Failed message when the helper returns null.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;

public class BIOSConfigurationSearchCommand extends BIOSConfigurationBaseCommand {

	@Override
	public void runCommand() throws Exception {

		if(!super.isCommandAvailable()) {
			return;
		}
		
		String attributes = null;
		// With no parameters, all attributes are requested; otherwise only the first argument goes
		// to the one-argument helper call and any later arguments are ignored.
		if(parameters == null) {
			attributes = super.getHelper().getAllAttributes();
			if(attributes != null) {
				System.out.println(attributes);
				statusCode = 0;
				
			} else {
				MOut.G(this).println("Failed");
				statusCode = 0x95;
			}
			
		} else {

			attributes = super.getHelper().getAllAttributes(parameters[0]);
			if(attributes != null) {
				System.out.println(attributes);
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 0x95;
				
			}
		}
	}

}
