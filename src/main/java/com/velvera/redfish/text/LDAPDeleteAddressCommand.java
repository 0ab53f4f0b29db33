/*
 * Removes one LDAP server address from LDAP.ServiceAddresses by its 1-based position. preValidate
 * parses the index, so it must run before runCommand. runCommand performs the device and
 * DCMS-single checks and GETs AccountService with the session client. It removes the chosen entry
 * and PATCHes the remaining list back. The status is 0 on success, 153 or 155 from the checks, and
 * 149 otherwise.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

import java.util.ArrayList;

public class LDAPDeleteAddressCommand extends RedfishTokenCommand{

	/**
	 * preValidate replaces 99 with a parsed index from 1 to 3 before runCommand uses it.
	 */
	int deleteIndex = 99;
	
	public LDAPDeleteAddressCommand(){
		
	}
	
	@Override
	public boolean preValidate() {
		if((parameters == null) || parameters.length != 1){
			printUsage();
			return false;
		}else{
			try{
				deleteIndex = Integer.parseInt(parameters[0]);
				// Only positions 1 to 3 pass; for example, 0 or 4 prints "Invalid Index" and
				// usage.
				if((deleteIndex >= 1) && (deleteIndex <= 3)) {

				}
				else {
					MOut.G(this).println("Invalid Index");
					printUsage();
					return false;
				}
			}catch(NumberFormatException ex){
				printUsage();
				return false;
			}
		}
		return true;
	}
	
	@Override
	public void runCommand() throws Exception {
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(getConfig().getIp());
		if (IPMIMessagingCommand.isBeforeX12(guid) && !IPMIMessagingCommand.isB3ST1GUID(guid)) {
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}
		RedfishActAPI api = new RedfishActAPI(getConfig());
		boolean hasDCMS = api.checkIfDCMSSingleExist();
		if(!hasDCMS)
		{
			MOut.G(this).println("Login failed. DCMS-single may need to be activated for this device.");
			MOut.G(this).println("Or user credentials may be wrong.");
			statusCode = 155;
			return;
		}
		String newurl = "https://" + RedfishHttpUtils.getUrlIP(getConfig().getIp()) + "/redfish/v1/AccountService/";
		int result = sessionLoginClient.send_https_get(newurl);
		if((result >= 200) && (result <= 210))
		{
			ObjectMapper mapper = new ObjectMapper();
			String responeString = sessionLoginClient.getResponseString();
			JsonNode node = mapper.readTree(responeString);
			
			JsonNode LDAP = node.path("LDAP");
			JsonNode ServiceEnabled = LDAP.path("ServiceEnabled");
			JsonNode ServiceAddress = LDAP.path("ServiceAddresses");
			
			boolean isEnable = ServiceEnabled.asBoolean();
			if(!isEnable) {
				MOut.G(this).println("LDAP is disabled");
				statusCode = 149;
				return;
			}
			
			ArrayList<String> list = new ArrayList<String>();
			
			// A missing or non-array field leaves the list empty, so any index ends in "Address
			// not found".
			if(ServiceAddress.isArray())
			{
					for(int i =0; i < ServiceAddress.size(); i++)
						list.add(ServiceAddress.get(i).asText());
			}
			
			// The index is 1-based. With two addresses, index 3 is rejected, while index 2 removes
			// list element 1.
			if(deleteIndex > list.size()) {
				MOut.G(this).println("Address not found");
				statusCode = 149;
				return;
			}
			
			list.remove(deleteIndex-1);
			
			// If the only address is removed, the loop does not run and the body becomes {"LDAP":
			// {"ServiceAddresses":[]}}, which sends an empty array.
			String body = "{\"LDAP\": {\"ServiceAddresses\":[";
			for(int i = 0; i < list.size(); i++) {
				body = body + mapper.writeValueAsString(list.get(i))+",";	
				if(i == list.size()-1) {
					body = body.substring(0, body.length()-1);
				}
			}
			body = body + "]}}";
			
			// The remaining addresses are sent as the full array, replacing what the server holds.
			result = sessionLoginClient.send_https_patch(newurl, body);
			
			if((result < 200) || (result > 210))
			{
				// A failed PATCH prints only the status code, not the response body.
				MOut.G(this).println("Action failed. ErrorCode:"+result);
				statusCode = 149;
				return;
			}
			
			MOut.G(this).println("Done");
			statusCode = 0;
		}else{
			MOut.G(this).println("Fail to read LDAP information. ErrorCode:"+result);
			statusCode = 149;
		}
		
	}
	
	public void printUsage(){
		MOut.G(this).println("Usage: redfish accountService ldap deleteAddress <number>");
	}
}
