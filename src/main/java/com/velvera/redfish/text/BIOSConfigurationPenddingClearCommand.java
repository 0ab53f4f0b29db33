/*
 * Runs the same DCMS-single check, with a notice and status 155 on failure. It then asks
 * BIOSConfigurationHelper to clear the attribute SD and turns the returned HTTP status into the
 * command's status through the inherited statusCodeHandler.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishCommand;

public class BIOSConfigurationPenddingClearCommand extends RedfishCommand  {

	@Override
	public void runCommand() throws Exception {
		
		// Passed to statusCodeHandler with an empty message; whether Done is printed depends on
		// that handler.
		HTTP_CALLBACK callback = () -> System.out.println("Done");

		RedfishActAPI act = new RedfishActAPI(config);
		
		if (!act.checkIfDCMSSingleExist()) {
			MOut.G(this).println("DCMS-single needs to be activated for this device");
			statusCode = 155;
			return;
		}
		
		
		BIOSConfigurationHelper helper = new BIOSConfigurationHelper(super.getConfig());
		
		int httpStatutCode = helper.clearAttributeSD();
		
		
		statusCode = super.statusCodeHandler(callback, httpStatutCode, "");
        
	}

}
