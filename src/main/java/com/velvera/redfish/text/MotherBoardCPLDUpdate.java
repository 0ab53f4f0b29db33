/*
 * Flashes a motherboard CPLD image through Redfish and reports the version before and after.
 * preValidate requires the first argument to name an existing regular file. runCommand stops under
 * system lockdown or on a before-X12 device, then reads the CPLD_Motherboard firmware-inventory
 * entry and prints a warning and the existing version. It then hands the file and an update body
 * to RedfishFlash.flashCPLD and rereads the entry on success.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeCommand;
import com.velvera.redfish.RedfishFlash;
import com.velvera.redfish.RedfishHttpUtils;

import java.io.File;
import java.util.HashMap;

public class MotherBoardCPLDUpdate extends SuperBladeCommand
{

	@Override
	public boolean preValidate()
	{
		if (parameters == null) {
			MOut.G( this ).println("Motherboard CPLD Image is needed");
			return false;
		}
		File file = new File(parameters[0]);
		if (!file.isFile()) {
			MOut.G( this ).println("File("+parameters[0]+") not found");
			return false;
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception
	{
        // Returns before any device query when checkIfSystemLockdown reports true; statusCode is
        // not set here.
        if( checkIfSystemLockdown() )
                return;

		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		// Unlike the LDAP commands, no B3ST1 exception is made here.
		if(IPMIMessagingCommand.isBeforeX12(guid)){
			MOut.G(this).println("Not a supported device");
			statusCode = 153;
			return;
		}
		String url =  "https://"+ RedfishHttpUtils.getUrlIP(config.getIp())+ "/redfish/v1/" + "UpdateService/" + "FirmwareInventory" + "/CPLD_Motherboard";
		RedfishHttpUtils utils = new RedfishHttpUtils();
		utils.sendRedfishGet(config,url);
		HashMap<String, String> entryMap = utils.getEntry();

		MOut.G(this).println("**************************************************************");
		MOut.G(this).println("WARNING!");
		MOut.G(this).println("CPLD upgrade must not be interrupted once it is started.");
		MOut.G(this).println("**************************************************************");
		// The update targets the motherboard CPLD inventory entry and asks for it to be applied
		// immediately.
		String body = "{\"Targets\":[\"/redfish/v1/UpdateService/FirmwareInventory/CPLD_Motherboard\"],\r\n"+
		   			  "\"@Redfish.OperationApplyTime\":\"Immediate\"\r\n"+
				      "}";
		MOut.G(this).println("Existing CPLD version: "+entryMap.get("Version").toUpperCase());
		MOut.G(this).println("");
		RedfishFlash redfishFlash = new RedfishFlash();
		redfishFlash.setMOut(MOut.G(this));
		if (redfishFlash.flashCPLD(this.config, parameters[0], body))
		{
			// After a one-second pause, the same inventory entry is read again to show the version
			// now reported.
			Thread.sleep(1000);
			utils.sendRedfishGet(config,url);

			entryMap = utils.getEntry();

			MOut.G(this).println("");
			MOut.G(this).println("Current CPLD version: "+entryMap.get("Version").toUpperCase());
			statusCode = 0;
		} else {
			statusCode = 149;
		}
		// Reached after both a successful and a failed flash, but not after the early returns
		// above.
		ignoreSessionClose(true);
	}

}
