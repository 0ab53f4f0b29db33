/*
 * Reads or writes one fixed BIOS attribute, chosen at construction, through a lazily created
 * BIOSConfigurationHelper: with no parameters it prints the attribute's value, otherwise it sets
 * the attribute to the first parameter. It runs no availability check.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;

/**
 * It's a general command execution process shared
 * Parameters has no options as other generic parameters have
 * 
 *
 */
public class BIOSConfigurationGeneralCommand extends RedfishCommand {
	private BIOSConfigurationHelper helper = null;
	private String defulatKey;
	
	public BIOSConfigurationGeneralCommand(String key) {
		defulatKey = key;
	}

	@Override
	public void runCommand() throws Exception {
		// Built once per instance and reused afterwards, even if the configured IP later changes.
		if(helper == null) {
			helper = new BIOSConfigurationHelper(super.getConfig());
		}
		
		if(parameters == null) {
			String result = helper.getAttribute(defulatKey);
			
			if(result != null) {
				MOut.G(this).println(result);
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 0x95;
			}			
		} else {			
			// Only parameters[0] is used; a successful set prints nothing.
			if(helper.setAttribute(defulatKey, parameters[0])) {
				statusCode = 0;
			} else {
				MOut.G(this).println("Failed");
				statusCode = 0x95;
			}		
		}		
	}

	


}
