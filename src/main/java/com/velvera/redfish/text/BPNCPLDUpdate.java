/*
 * Updates the backplane CPLD firmware from a local image file through Redfish. preValidate
 * requires the first argument to name an existing regular file. runCommand then stops on system
 * lockdown or a pre-X12 GUID, reads the current CPLD_Backplane_0 version, prints a warning, and
 * hands the file and a target JSON to RedfishFlash. On success it waits two seconds, re-reads and
 * prints the new version and sets status 0; a failed flash sets 149.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeCommand;
import com.velvera.redfish.RedfishFlash;
import com.velvera.redfish.RedfishHttpUtils;

import java.io.File;
import java.util.HashMap;

public class BPNCPLDUpdate extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
	if (parameters == null) {
	    MOut.G(this).println("BPN CPLD Image is needed");
	    return false;		
	}

	File file = new File(parameters[0]);
	if (!file.isFile()) {
            MOut.G(this).println("File(" + parameters[0] + ") not found");
            return false;		
        }
	return true;
    }

    @Override
    public void runCommand() throws Exception{
        if(checkIfSystemLockdown()) {
		return;
	}

	  byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());

	  if(IPMIMessagingCommand.isBeforeX12(guid)) {
		   MOut.G(this).println("Not a supported device");
		   statusCode = 153;
		   return;	
	  }	
	String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + "/redfish/v1/UpdateService/" + 
                       "FirmwareInventory" + "/CPLD_Backplane_0";
	  RedfishHttpUtils httpUtils = new RedfishHttpUtils();
	  httpUtils.sendRedfishGet(config, url);
	  HashMap<String, String> entry = httpUtils.getEntry();

	  MOut.G(this).println("**************************************************************");
	  MOut.G(this).println("WARNING!");
	  MOut.G(this).println("CPLD upgrade must not be interrupted once it is started.");
	  MOut.G(this).println("**************************************************************");
	  // The request body targets the same backplane inventory item read above and asks for the
	  // update to be applied Immediately.
	  String inputParam = "{\"Targets\":[\"/redfish/v1/UpdateService/FirmwareInventory/CPLD_Backplane_0\"],\r\n"
                        + "\"@Redfish.OperationApplyTime\":\"Immediate\"\r\n"
                        +"}";
	  MOut.G(this).println("Existing CPLD version: " +  entry.get("Version").toUpperCase());
	  MOut.G(this).println("");

	  RedfishFlash redfishFlash = new RedfishFlash();
	  redfishFlash.setMOut(MOut.G(this));
	  boolean ret = redfishFlash.flashBIOS(config, parameters[0], inputParam);

	  if(ret){
		// Waits two seconds before re-reading the version from the same inventory URL, using the
		// same httpUtils instance.
		Thread.sleep(2000);
		httpUtils.sendRedfishGet(config, url);
		entry = httpUtils.getEntry();
		MOut.G(this).println("");
		MOut.G(this).println("Current CPLD version: " +  entry.get("Version").toUpperCase());
		  statusCode = 0;
	  }
	  else {
		  statusCode = 149;
	  }
	  // Runs whether or not the flash succeeded, but is skipped by the early lockdown and GUID
	  // returns.
	  ignoreSessionClose(true);
    }
}
