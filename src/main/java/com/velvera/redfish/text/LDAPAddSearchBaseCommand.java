/*
 * Appends one search base DN to LDAP.LDAPService.SearchSettings.BaseDistinguishedNames on a
 * Redfish AccountService. After the device and DCMS-single checks, it GETs AccountService with the
 * session client and requires LDAP to be enabled. It then PATCHes the full list of existing bases
 * with the argument appended. The status is 0 on success, 153 for an unsupported device, 155 when
 * the DCMS check fails, and 149 for other failures.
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

public class LDAPAddSearchBaseCommand extends RedfishTokenCommand{

	public LDAPAddSearchBaseCommand(){
		
	}
	
	@Override
	public boolean preValidate() {
		// Exactly one argument, the search base, is accepted.
		if((parameters != null) && parameters.length == 1){
			return true;
		}else{
			printUsage();
			return false;
		}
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
			JsonNode LDAPService = LDAP.path("LDAPService");
			JsonNode SearchSettings = LDAPService.path("SearchSettings");
			JsonNode Base = SearchSettings.path("BaseDistinguishedNames");
			
			// A missing ServiceEnabled reads as false, so the command reports the service as
			// disabled.
			boolean isEnable = ServiceEnabled.asBoolean();
			if(!isEnable) {
				MOut.G(this).println("LDAP Service is disabled");
				statusCode = 149;
				return;
			}
			
			ArrayList<String> list = new ArrayList<String>();
			
			// When the field is missing or not an array, the list starts empty and the argument
			// becomes the only base sent.
			if(Base.isArray())
			{
				// Three existing bases stop the command with 149 before any PATCH is sent.
				if(Base.size() == 3) {
					MOut.G(this).println("List can only support up to 3 search bases");
					statusCode = 149;
					return;
				}
				else
				{
					for(int i =0; i < Base.size(); i++)
						list.add(Base.get(i).asText());
				}
			}
			
			// The new base is appended after the existing ones, keeping their order.
			list.add(parameters[0]);
			
			// For example, existing ["a","b"] plus argument "c" yields {"LDAP":
			// {"LDAPService":{"SearchSettings":{"BaseDistinguishedNames":["a","b","c"]}}}}; the
			// trailing comma is stripped after the last element.
			String body = "{\"LDAP\": {\"LDAPService\":{\"SearchSettings\":{\"BaseDistinguishedNames\":[";
			for(int i = 0; i < list.size(); i++) {
				body = body + mapper.writeValueAsString(list.get(i))+",";	
				if(i == list.size()-1) {
					body = body.substring(0, body.length()-1);
				}
			}
			body = body + "]}}}}";
			
			// The PATCH sends the whole array, so existing bases are kept only because they are
			// re-sent.
			result = sessionLoginClient.send_https_patch(newurl, body);
			
			if((result < 200) || (result > 210))
			{
				printFailMessage(result, sessionLoginClient.getResponseString());
				MOut.G(this).println("Failed");
				statusCode = 149;
				return;
			}
			
			MOut.G(this).println("Done");
			statusCode = 0;
		}else{
			// When the GET fails, only the numeric status is printed, not the response body.
			MOut.G(this).println("Fail to read LDAP information. ErrorCode:"+result);
			statusCode = 149;
		}
		
	}
	
	
	public void printUsage(){
		MOut.G(this).println("Usage: redfish accountService ldap addSearchBase <Search Base>");
	}

}
