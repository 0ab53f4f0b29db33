/*
 * Reads the host POST code from the BMC's OEM Snooping resource over Redfish and prints it in
 * upper case, after refusing with status 153 any device whose system GUID is classed as before
 * X12.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class BIOSPostCodeCommand extends RedfishCommand {
    	/**
    	 * Key looked up in the entry map parsed from the Snooping response; it is a public
    	 * non-final static, so other code can reassign it.
    	 */
    	public static String POSTCODE = "PostCode";

	@Override
	public void runCommand() throws Exception {		
		  // The GUID is fetched by IP before any Redfish call, so unsupported boards are turned
		  // away without touching the Snooping endpoint.
		  byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
	
		  if(IPMIMessagingCommand.isBeforeX12(guid)) {
		      MOut.G(this).println("This device is not supported");
		      statusCode = 153;
		      return;	
		  }
		  
     		  String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + "/redfish/v1/Managers/1/" + "Oem/" + "Velvera/" + "Snooping";			 
		  RedfishHttpUtils httpUtils = new RedfishHttpUtils();		  	  
		  httpUtils.sendRedfishGet(config, url);		  
		  HashMap<String, String> entry = httpUtils.getEntry();
		  
		  System.out.println(entry.get(POSTCODE).toUpperCase());	
	}
}
