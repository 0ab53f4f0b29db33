/*
 * Removes one Active Directory remote role mapping by reading the whole mapping list from the
 * Redfish AccountService and writing it back without the chosen entry. preValidate stores the
 * 1-based index argument in deleteIndex, and runCommand uses it, so preValidate must succeed
 * first. runCommand checks device support and the DCMS-single login, then sends a GET and a PATCH
 * to the same URL through the inherited sessionLoginClient.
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

public class ADDeleteRemoteRoleCommand extends RedfishTokenCommand{
    
	/**
	 * Holds the 1-based position to delete; the starting value 99 lies outside the accepted 1–5
	 * range, and preValidate overwrites it.
	 */
	int deleteIndex = 99;
	
	@Override
    public boolean preValidate(){
		if(parameters == null || parameters.length != 1){
			printUsage();
			return false;
		}
		
		try{
			deleteIndex = Integer.parseInt(parameters[0]);
		}catch (NumberFormatException e) {
			printUsage();
			return false;
		}
		// Indexes above 5 are rejected before the device is contacted; runCommand also rejects an
		// index beyond the actual list size.
		if(deleteIndex <1 || deleteIndex > 5){
			MOut.G(this).println("Invalid Index");
			printUsage();
			return false;
		}

		return true;
	
	}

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
		// The GET response supplies both the enabled flag and the current mapping array, and this
		// same URL is the PATCH target below.
		int result = sessionLoginClient.send_https_get(url);		

       	if(result >= 200 && result <= 210){
    		ObjectMapper mapper = new ObjectMapper();
    		JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
    		JsonNode ActiveDirectory = node.path("ActiveDirectory");
    		JsonNode ServiceEnabled = ActiveDirectory.path("ServiceEnabled");
    		JsonNode RemoteRole = ActiveDirectory.path("RemoteRoleMapping");
    		
    		boolean isEnable = ServiceEnabled.asBoolean();
    		if(!isEnable){
    			MOut.G(this).println("Active Directory is disabled");
    			statusCode = 149;
    			return;
    		}
    		
    		ArrayList<RemoteRoleMapping> list = new ArrayList<RemoteRoleMapping>();

    		if(RemoteRole.isArray()){
    		    for(int i=0 ; i<RemoteRole.size() ; ++i){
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
    		    if(deleteIndex > list.size()){
    		    	MOut.G(this).println("Role not found");
    		    	statusCode = 149;
    				return;
    		    }
    		    // The index is 1-based, so deleting 2 from a list of three removes position 1 and
    		    // leaves the former entries 1 and 3.
    		    list.remove(deleteIndex-1);

    		    String body = "{\"ActiveDirectory\": {\"RemoteRoleMapping\":[";
    		    // Each entry is appended with a trailing comma, and that comma is cut on the last
    		    // iteration, so two entries end as ...},{...}]}}. If the deletion empties the
    		    // list, the loop never runs and an empty RemoteRoleMapping array is sent.
    		    for(int i=0 ;i<list.size() ; ++i){
    		    	body += "{\"RemoteGroup\":\""+list.get(i).getGroup()+"\",\"RemoteUser\":\""+list.get(i).getUser()+"\",\"LocalRole\":\""+list.get(i).getRole()+"\"},";
    		    	if(i == list.size()-1){
    		    		body = body.substring(0,body.length()-1);
    		    	}
    		    }
    		    body += "]}}";
    		    result = sessionLoginClient.send_https_patch(url, body);
    	   		if(result >= 200 && result <= 210){
    	   			MOut.G(this).println("Done");
    	    	}else {
    				MOut.G(this).println("Action failed. ErrorCode:" + result);
    				statusCode = 149;
    				return;
    			}
    		}			
    		// Reached after a successful PATCH, and also when the response has no
    		// RemoteRoleMapping array, in which case nothing is sent.
    		statusCode = 0;
       	}
	}
    public void printUsage(){
        MOut.G(this).println("Usage: redfish accountService ad deleteRemoteRole <number>");
    }
}
