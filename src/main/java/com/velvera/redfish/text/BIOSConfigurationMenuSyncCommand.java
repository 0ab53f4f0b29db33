/*
 * Checks that DCMS-single is active for the device; if it is not, prints a notice and leaves
 * status 155. Otherwise it looks up the redfish, biosConfiguration, menu node in the original
 * parser's argument tree and passes it to Argument.clearNextArgument.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.Argument;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishCommand;

public class BIOSConfigurationMenuSyncCommand extends RedfishCommand {

	@Override
	public void runCommand() throws Exception {
		
		RedfishActAPI act = new RedfishActAPI(config);
		
		if (!act.checkIfDCMSSingleExist()) {
			MOut.G(this).println("DCMS-single needs to be activated for this device");
			statusCode = 155;
			return;
		}
		

		// menu:redfish/biosConfiguration/menu
		
		String level1Name = "redfish";
		String level2Name = "biosConfiguration";
		String level3Name = "menu";

		Argument menuArgument = getOriginalParser().getArgumentRoot().getArgument(level1Name).getArgument(level2Name)
                .getArgument(level3Name);

		Argument.clearNextArgument(menuArgument);
	}

}
