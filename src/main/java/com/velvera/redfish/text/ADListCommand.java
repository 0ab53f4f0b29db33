/*
 * Prints the device's Active Directory configuration as two text tables: the configured service
 * addresses and the remote role mappings. runCommand checks device support and the DCMS-single
 * login, reads the Redfish AccountService with basic authentication, and stops early when AD is
 * disabled. The two header methods return column titles built from the same templates as the rows
 * runCommand prints, so titles and rows line up.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

public class ADListCommand extends RedfishCommand {
    
	@Override
    public void runCommand() throws Exception{
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if(IPMIMessagingCommand.isBeforeX12(guid)){
            MOut.G(this).println("This device is not supported");
            statusCode = 153;
            return;
          }
		
		// verify if dcms single exists
		RedfishActAPI api = new RedfishActAPI(config);
		if(!api.checkIfDCMSSingleExist()){
			MOut.G(this).println("Login failed. DCMS-single may need to be activated for this device.");
			MOut.G(this).println("Or user credentials may be wrong.");
			statusCode = 155;
			return;
		}
    	String url = "https://"+RedfishHttpUtils.getUrlIP(config.getIp())+"/redfish/v1/AccountService/";
    	BasicAuthClient bc = new BasicAuthClient(config);
		int result = bc.send_https_get(url);
		
       	// Any status from 200 to 210 counts as success; any other code prints the error and sets
       	// 149.
       	if(result >= 200 && result <= 210){
       		
    		ObjectMapper mapper = new ObjectMapper();
    		JsonNode node = mapper.readTree(bc.getResponseString());
    		JsonNode ActiveDirectory = node.path("ActiveDirectory");
    		JsonNode ServiceEnabled = ActiveDirectory.path("ServiceEnabled");
    		JsonNode ServiceAddress = ActiveDirectory.path("ServiceAddresses");
    		JsonNode RemoteRole = ActiveDirectory.path("RemoteRoleMapping");
    		
    		boolean isEnable = ServiceEnabled.asBoolean();
    		if(!isEnable){
    			MOut.G(this).println("Active Directory is disabled");
    			statusCode = 149;
    			return;
    		}
    		// The address table is printed only when ServiceAddresses is a JSON array; an empty
    		// array prints the header followed by None.
    		if(ServiceAddress.isArray()){
    			MOut.G(this).print(toFormatedAddressHeader());
        		// Left-justified columns of 5 and 50 characters, the same template as
        		// toFormatedAddressHeader.
        		String formatTemplate = " %-5s | %-50s\n";
        		StringBuffer formatedString = new StringBuffer();
        		if(ServiceAddress.size() == 0)
        			MOut.G(this).println("None");
        		for(int i=0 ; i<ServiceAddress.size() ; ++i){    			
        			formatedString.append(String.format(formatTemplate, i+1,ServiceAddress.get(i).asText()));
        		}	
        		if(formatedString.length() != 0)
        			MOut.G(this).println(formatedString.toString());
    		}
    		
    		if(RemoteRole.isArray()){
	    		MOut.G(this).println();
	    		MOut.G(this).print(toFormatedRoleHeader());
    		}
    		// Unlike the address columns, the user, group and role columns are right-justified to
    		// 30, 20 and 15 characters, matching toFormatedRoleHeader.
    		String formatTemplate = " %-5s | %30s | %20s | %15s\n";
    		StringBuffer formatedString = new StringBuffer();
    		// A missing RemoteRoleMapping is a missing node of size 0, so None is printed without
    		// the header, which only an array gets.
    		if(RemoteRole.size() == 0)
    			MOut.G(this).println("None");
    		for(int i=0 ; i<RemoteRole.size() ; ++i){
    		    JsonNode roleMapping = RemoteRole.get(i);
    		    JsonNode RemoteGroup = roleMapping.path("RemoteGroup");
    		    JsonNode RemoteUser = roleMapping.path("RemoteUser");
    		    JsonNode LocalRole = roleMapping.path("LocalRole");
				// Row numbers start at 1, the same numbering the delete-remote-role command takes.
				// A LocalRole of ReadOnly in any letter case is shown as User; other roles are
				// shown as sent.
				formatedString.append(String.format(formatTemplate, i + 1, RemoteUser.asText(), RemoteGroup.asText(),
						LocalRole.asText().toLowerCase().equals("readonly") ? "User" : LocalRole.asText()));
    		}       		
    		
    		if(formatedString.length() != 0){
    			MOut.G(this).println(formatedString.toString());
    		}
    		statusCode = 0;
       	}else{
       		MOut.G(this).println("Fail to read Active Directory information. ErrorCode:" + result);
       		statusCode = 149;
       	}
    }
	
	/**
	 * Returns the title row and a dash rule for the role table, using the same template as the
	 * role rows in runCommand.
	 */
	public String toFormatedRoleHeader() {
		String formatTemplate = " %-5s | %30s | %20s | %15s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "No.", "Remote User", "Remote Group", "Role"));
		header.append(String.format(formatTemplate, "-----", "-----------------------------", "-------------------", "--------------"));
		return header.toString();
	}
	
	/**
	 * Returns the title row and a dash rule for the address table, using the same template as the
	 * address rows.
	 */
	public String toFormatedAddressHeader() {
		String formatTemplate = " %-5s | %-50s\n";
		StringBuffer header = new StringBuffer();
		header.append(String.format(formatTemplate, "No.", "Service Addresses list"));
		header.append(String.format(formatTemplate, "-----", "--------------------------------------------------"));
		return header.toString();
	}
}
