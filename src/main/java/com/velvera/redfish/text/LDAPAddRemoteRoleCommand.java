/*
 * Adds one LDAP remote group/user-to-role mapping to a Redfish AccountService. preValidate checks
 * the three arguments and picks the role, so it must run before runCommand. runCommand gates the
 * device by system GUID and by the DCMS-single check, then GETs AccountService with the session
 * client. It rebuilds the existing RemoteRoleMapping list with the new entry appended and PATCHes
 * the whole list back. statusCode reports the outcome: 153 for an unsupported device, 155 when the
 * DCMS check fails, 149 for LDAP or HTTP failures, and 0 otherwise.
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

public class LDAPAddRemoteRoleCommand extends RedfishTokenCommand{

	/**
	 * Administrator is the default, and preValidate only overwrites it for index 2 or 3, so role
	 * index 4 keeps this value.
	 */
	String privilege = RemoteRoleMapping.ROLE_ADMINISTRATOR;
	
	public LDAPAddRemoteRoleCommand(){
		
	}
	
	@Override
	public boolean preValidate() {
		// Exactly three arguments are required, in order: group, user, role index.
		if((parameters == null) || parameters.length != 3){
			printUsage();
			return false;
		}else{
			try{
				int temp = Integer.parseInt(parameters[2]);
				// Only indices 2 to 4 are accepted; for example "3" selects operator, while "5" or
				// "abc" prints usage and fails validation.
				if((temp == 2) || (temp == 3) || (temp ==4))
				{
					if(temp == 2)
						privilege = RemoteRoleMapping.ROLE_USER;
					else if(temp == 3) {
						privilege = RemoteRoleMapping.ROLE_OPERATOR;
					}
				}
				else {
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
		// Devices whose GUID tests as before X12 are refused with 153 unless they also pass the
		// B3ST1 check.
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
		// The same AccountService URL is used for both the GET and the later PATCH.
		String newurl = "https://" + RedfishHttpUtils.getUrlIP(getConfig().getIp()) + "/redfish/v1/AccountService/";
		
		int result = sessionLoginClient.send_https_get(newurl);
		// Any status from 200 to 210 inclusive counts as success, here and after the PATCH.
		if((result >= 200) && (result <= 210))
		{
			ObjectMapper mapper = new ObjectMapper();
			String responeString = sessionLoginClient.getResponseString();
			JsonNode node = mapper.readTree(responeString);
			
			JsonNode LDAP = node.path("LDAP");
			JsonNode ServiceEnabled = LDAP.path("ServiceEnabled");
			JsonNode RemoteRole = LDAP.path("RemoteRoleMapping");
			
			// A missing ServiceEnabled field reads as false through asBoolean, so the command
			// stops with 149 as if LDAP were disabled.
			boolean isEnable = ServiceEnabled.asBoolean();
			if(!isEnable) {
				MOut.G(this).println("LDAP is disabled");
				statusCode = 149;
				return;
			}
			
			ArrayList<RemoteRoleMapping> list = new ArrayList<RemoteRoleMapping>();
			// When RemoteRoleMapping is missing or null it is treated as an empty list; any other
			// non-array value sends nothing and the status is still set to 0.
			if(RemoteRole.isArray() || RemoteRole.isMissingNode() || RemoteRole.isNull())
			{
				// The count is taken before the new entry is added, so exactly 5 existing mappings
				// stop the command before anything is sent; a missing or null node has size 0.
				if(RemoteRole.size() == 5) {
					MOut.G(this).println("Role list can only support up to 5 remote users");
					statusCode = 149;
					return;
				}
				else
				{
					// Existing mappings are copied so they can be sent back; a field absent from
					// an entry becomes an empty string through asText.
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
				}
				// The new mapping always goes last, with the group from the first argument and the
				// user from the second.
				RemoteRoleMapping source = new RemoteRoleMapping();
				source.setGroup(parameters[0]);
				source.setUser(parameters[1]);
				source.setRole(privilege);
				list.add(source);
				
				// Each value passes through writeValueAsString, so it lands as a quoted, escaped
				// JSON string. The comma after the last object is stripped; since the list always
				// holds the new entry, the strip always runs, giving for example [{...},{...}].
				String body = "{\"LDAP\": {\"RemoteRoleMapping\":[";
				for(int i = 0; i < list.size(); i++) {
					body = body + "{\"RemoteGroup\":"+mapper.writeValueAsString(list.get(i).getGroup())+",\"RemoteUser\":"
								+mapper.writeValueAsString(list.get(i).getUser())+",\"LocalRole\":"+mapper.writeValueAsString(list.get(i).getRole())+"},";	
					if(i == list.size()-1) {
						body = body.substring(0, body.length()-1);
					}
				}
				body = body + "]}}";
				
				// The PATCH carries the complete array, which is why every existing mapping is
				// re-sent alongside the new one.
				result = sessionLoginClient.send_https_patch(newurl, body);
				
				if((result < 200) || (result > 210))
				{
					printFailMessage(result, sessionLoginClient.getResponseString());
					statusCode = 149;
					return;
				}
				
				MOut.G(this).println("Done");
			}
			// Reached also when the PATCH was skipped.
			statusCode = 0;
		}
		else
		{
			printFailMessage(result, sessionLoginClient.getResponseString());
			statusCode = 149;
		}
		
	}
	
	/**
	 * Prints the role indices that preValidate accepts.
	 */
	public void printUsage(){
		MOut.G(this).println("Usage: redfish accountService ldap addRemoteRole <group> <user> <role>");
		MOut.G(this).println("role index: ");
		MOut.G(this).println("Administrator : 4");
		MOut.G(this).println("Operator      : 3");
		MOut.G(this).println("User          : 2");
	}
	
}
