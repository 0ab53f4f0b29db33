/*
 * Sets one BIOS attribute by name and value through the inherited helper, once preValidate has
 * checked that at least two arguments were given.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;

public class BIOSConfigurationSetCommand extends BIOSConfigurationBaseCommand {


	@Override
	public boolean preValidate() {
		
		if (null == parameters || parameters.length < 2) {

			System.out.println("Parameter is not enough.");
			System.out.println("<attribute name> <attribute value>");
			return false;			
		}
		
		return true;
	}


	@Override
	public void runCommand() throws Exception {
		
		if(!super.isCommandAvailable()) {
			return;
		}
		
		// Indexing the second argument relies on preValidate having passed first; arguments past
		// the second are ignored, and a false result gives status 0x95.
		boolean bRet = super.getHelper().setAttribute(parameters[0], parameters[1]);
		if(bRet) {
			statusCode = 0;
		} else {
			statusCode = 0x95;
			MOut.G(this).println("Failed");
		}
	}

}
