/*
 * Removes one entry from the LDAP search-base list on a Redfish service. preValidate turns the
 * single 1-based argument into deleteIndex. runCommand checks device support and DCMS-single
 * login, then reads /redfish/v1/AccountService/ with the session client. It copies
 * BaseDistinguishedNames into a list, drops the chosen entry and PATCHes the remaining list back
 * to the same URL. runCommand reads deleteIndex as preValidate left it.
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

public class LDAPDeleteSearchBaseCommand extends RedfishTokenCommand {
	/**
	 * 1-based position of the entry to delete; preValidate keeps it within 1..3.
	 */
	int deleteIndex=99;
	@Override
	public boolean preValidate() {
		// Exactly one argument is accepted; a non-number lands in the catch, which prints only the
		// usage line.
		if(parameters!=null && parameters.length==1){
			try{
				deleteIndex=Integer.parseInt(parameters[0]);
				if(deleteIndex<1 || deleteIndex>3){
					MOut.G(this).println("Invalid Index");
					printUsage();
					return false;
				}
			}catch(NumberFormatException ex){
				printUsage();
				return false;
			}
			return true;
		}
		printUsage();
		return false;
	}

	

	@Override
	public void runCommand() throws Exception {
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if(IPMIMessagingCommand.isBeforeX12(guid) && !IPMIMessagingCommand.isB3ST1GUID(guid)){
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
			return;
		}
		RedfishActAPI api = new RedfishActAPI(config);
		if(!api.checkIfDCMSSingleExist()){
			MOut.G(this).println("Login failed. DCMS-single may need to be activated for this device.");
			MOut.G(this).println("Or user credentials may be wrong.");
			statusCode = 155;
			return;
		}
		
		String url = "https://"+RedfishHttpUtils.getUrlIP(config.getIp())+ "/redfish/v1/AccountService/";
		int result = sessionLoginClient.send_https_get(url);
		// Any status from 200 through 210 counts as success, here and for the PATCH below.
		if(result>=200 && result<=210){
			

			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
			JsonNode LDAP =  node.path("LDAP");
			JsonNode ServiceEnabled = LDAP.path("ServiceEnabled");
			JsonNode LDAPService =  LDAP.path("LDAPService");
			JsonNode SearchSettings = LDAPService.path("SearchSettings");
			JsonNode Base = SearchSettings.path("BaseDistinguishedNames");
			// path() returns a missing node rather than null, so an absent ServiceEnabled reads as
			// false and is reported as disabled.
			boolean isEnable = ServiceEnabled.asBoolean();
			if(!isEnable){
				MOut.G(this).println("LDAP Service is disabled");
				statusCode = 149;
				return;
			}
			
			ArrayList<String> list = new ArrayList<String>();
			// If BaseDistinguishedNames is absent or not an array, the list stays empty and every
			// index is then reported as not found.
			if(Base.isArray()){
				for (int i = 0; i < Base.size(); i++) {
					list.add(Base.get(i).asText());
				}
				
			}
			// The upper bound is checked against the live list: with two entries, index 3 is
			// rejected here and index 2 removes list element 1.
			if(deleteIndex>list.size()){
				MOut.G(this).println("Index not found");
				statusCode = 149;
				return;
			}
			
			list.remove(deleteIndex-1);
			// The full array is sent, so the remaining entries replace the server's list; e.g.
			// [a,b,c] with index 2 sends ["a","c"]. Removing the only entry skips the loop and
			// sends an empty array.
			String body = "{\"LDAP\": {\"LDAPService\":{\"SearchSettings\":{\"BaseDistinguishedNames\":[";
			for(int i=0;i<list.size();i++){
				body+="\""+list.get(i)+"\",";
				// drop the trailing comma after the last entry
				if(i==list.size()-1){
					body = body.substring(0, body.length()-1);
				}
			}
			body+="]}}}}";
			
			result = sessionLoginClient.send_https_patch(url, body);
			if(result>=200 && result<=210){
				MOut.G(this).println("Done");
				statusCode =0;
			}else{
				printFailMessage(result, sessionLoginClient.getResponseString());
				MOut.G(this).println("Failed");
				statusCode = 149;
				return;
			}			
		}else{
			MOut.G(this).println("Fail to read LDAP information. ErrorCode:"+result);
			statusCode = 149;
			return;
		}
	}

	public void printUsage() {
		MOut.G(this).println("Usage: redfish accountService ldap deleteSearchBase <number>");
	}

}
