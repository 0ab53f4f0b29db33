/*
 * Removes one LDAP RemoteRoleMapping entry by its 1-based position on a Redfish AccountService.
 * preValidate parses the index and must run before runCommand. runCommand performs the device GUID
 * and DCMS-single checks and GETs AccountService with the session client. It then copies the
 * existing mappings, drops the chosen one and PATCHes the rest back as the full array. The status
 * is 153 or 155 from the checks, 149 for LDAP, index or HTTP failures, and 0 otherwise.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;
import com.velvera.redfish.module.RemoteRoleMapping;

import java.util.ArrayList;

public class LDAPDeleteRemoteRoleCommand extends RedfishTokenCommand{

	/**
	 * preValidate overwrites 99 with an index from 1 to 5 before runCommand reads it.
	 */
	int deleteIndex = 99;
	
	public LDAPDeleteRemoteRoleCommand(){
		
	}
	
	@Override
	public boolean preValidate() {
		// Exactly one argument, the 1-based index, is required.
		if((parameters == null) || parameters.length != 1){
			printUsage();
			return false;
		}else{
			try{
				deleteIndex = Integer.parseInt(parameters[0]);
				// Only positions 1 to 5 are accepted; anything else prints "Invalid Index" and
				// usage.
				if((deleteIndex >= 1) && (deleteIndex <= 5)) {
					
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
			JsonNode RemoteRole = LDAP.path("RemoteRoleMapping");
			
			// A missing ServiceEnabled reads as false and stops the command with 149.
			boolean isEnable = ServiceEnabled.asBoolean();
			if(!isEnable) {
				MOut.G(this).println("LDAP is disabled");
				statusCode = 149;
				return;
			}
			
			ArrayList<RemoteRoleMapping> list = new ArrayList<RemoteRoleMapping>();
			
			// When RemoteRoleMapping is not an array, no PATCH is sent and the method falls
			// through to the final status assignment.
			if(RemoteRole.isArray())
			{
				// Each existing mapping is copied so the survivors can be re-sent; fields absent
				// from an entry become empty strings through asText.
				for(int i =0; i < RemoteRole.size(); i++)
				{
					JsonNode roleMapping = RemoteRole.get(i);
					JsonNode RemoteGroup = roleMapping.path("RemoteGroup");
					JsonNode RemoteUser = roleMapping.path("RemoteUser");
					JsonNode LocalRole = roleMapping.path("LocalRole");
					
					RemoteRoleMapping rrm = new RemoteRoleMapping();
					rrm.setUser(RemoteUser.asText());
					rrm.setGroup(RemoteGroup.asText());
					rrm.setRole(LocalRole.asText());
					list.add(rrm);
				}
				
				// The index is 1-based. With three mappings, index 4 gives "Role not found", while
				// index 1 removes list element 0.
				if(deleteIndex > list.size()) {
					MOut.G(this).println("Role not found");
					statusCode = 149;
					return;
				}
				list.remove(deleteIndex-1);
				
				// Values are escaped with writeValueAsString and the last comma is stripped.
				// Removing the only mapping leaves the loop empty and sends
				// "RemoteRoleMapping":[].
				String body = "{\"LDAP\": {\"RemoteRoleMapping\":[";
				for(int i = 0; i < list.size(); i++) {
					body = body + "{\"RemoteGroup\":"+mapper.writeValueAsString(list.get(i).getGroup())+",\"RemoteUser\":"
								+mapper.writeValueAsString(list.get(i).getUser())+",\"LocalRole\":"+mapper.writeValueAsString(list.get(i).getRole())+"},";	
					if(i == list.size()-1) {
						body = body.substring(0, body.length()-1);
					}
				}
				body = body + "]}}";
				
				// The PATCH sends the complete remaining array, replacing the server's list.
				result = sessionLoginClient.send_https_patch(newurl, body);
				
				if((result < 200) || (result > 210))
				{
					printFailMessage(result, sessionLoginClient.getResponseString());
					statusCode = 149;
					return;
				}
				
				MOut.G(this).println("Done");
			}
			// A successful GET ends with statusCode 0 unless an earlier step returned.
			statusCode = 0;
		}
		else
		{
			// A failed GET reports the status and response through printFailMessage.
			printFailMessage(result, sessionLoginClient.getResponseString());
			statusCode = 149;
		}
		
	}
	
	/**
	 * Shows the command syntax; the accepted index range is enforced in preValidate.
	 */
	public void printUsage(){
		MOut.G(this).println("Usage: redfish accountService ldap deleteRemoteRole <number>");
	}
	
	
}
