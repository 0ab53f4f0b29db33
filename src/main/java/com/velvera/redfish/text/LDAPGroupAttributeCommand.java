/*
 * Reads or sets the LDAP GroupsAttribute search setting on a Redfish service. After the
 * device-support and DCMS-single checks, it GETs /redfish/v1/AccountService/ with the session
 * client and requires LDAP.ServiceEnabled to be true. With no arguments it prints the current
 * value; otherwise it PATCHes parameters[0] as the new value.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class LDAPGroupAttributeCommand extends RedfishTokenCommand {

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
		if(result>=200 && result<=210){
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
			JsonNode LDAP =  node.path("LDAP");
			JsonNode ServiceEnabled = LDAP.path("ServiceEnabled");
			JsonNode Service =  LDAP.path("LDAPService");
			JsonNode SearchSetting = Service.path("SearchSettings");
			// findPath looks for the field anywhere under SearchSettings. When none exists it
			// yields a missing node, which prints as empty text.
			JsonNode Group = SearchSetting.findPath("GroupsAttribute");
			
			boolean isEnable = ServiceEnabled.asBoolean();
			if(!isEnable){
				MOut.G(this).println("LDAP is disabled");
				statusCode = 149;
				return;
			}
			// When arguments are given, only parameters[0] is used and any further ones are
			// ignored.
			if(parameters ==null){
				MOut.G(this).println("GroupAttribute :"+Group.asText());
				statusCode =0;
			}
			else{
				String body = "{\"LDAP\": {\"LDAPService\":{\"SearchSettings\":{\"GroupsAttribute\":";
				body+="\""+parameters[0]+"\"}}}}";
				result = sessionLoginClient.send_https_patch(url, body);
				// A PATCH status outside 200..210 returns early with 149. Otherwise the shared
				// assignment below sets 0 for both the read path and the write path.
				if(result<200 || result > 210){
					MOut.G(this).println("Action failed. ErrorCode:"+result);
					statusCode = 149;
					return;
				}
				MOut.G(this).println("Done");
			}
			statusCode =0; 
		}else{
			MOut.G(this).println("Fail to read LDAP information. ErrorCode:"+result);
			statusCode =149;
		}
		
	}
}
