/*
 * Shows or changes whether Active Directory is enabled in the device's Redfish AccountService.
 * With no argument, runCommand reads the flag with basic authentication and prints it along with
 * the usage text. With one argument, preValidate stores the requested state. runCommand then reads
 * current settings through the inherited sessionLoginClient, does nothing if the state already
 * holds, and refuses while LDAP or RADIUS is enabled. Otherwise it PATCHes ServiceEnabled through
 * a BasicAuthClient.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class ADStatusCommand extends RedfishTokenCommand {
	
	/**
	 * Requested AD state from the argument; it is only read when parameters are given, so it stays
	 * false on the display-only path.
	 */
	boolean state;
	
	@Override
    public boolean preValidate(){
		// Only the first argument is read. An empty array throws on parameters[0], and the catch
		// prints usage.
		if(parameters != null){
			try{
				int status = Integer.parseInt(parameters[0]);
				// Accepts exactly 0 (disable) or 1 (enable); for example, 2 prints usage and fails
				// validation.
				if(status != 1 && status != 0){
					printUsage();
					return false;
				}
				if(status == 0) {
					state = false;
				} else {
					state = true;
				}
			}catch(Exception e){
				printUsage();
				return false;
			}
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
    	BasicAuthClient bc = new BasicAuthClient(config);
    	
   	
    	// No argument means display only: the current flag is printed and nothing is written.
    	if(parameters == null){
    		int result = bc.send_https_get(url);
    		if(result >= 200 && result <= 210){
        		ObjectMapper mapper = new ObjectMapper();
        		JsonNode node = mapper.readTree(bc.getResponseString());
        		JsonNode ActiveDirectory = node.path("ActiveDirectory");
        		JsonNode ServiceEnabled = ActiveDirectory.path("ServiceEnabled");
        		boolean isEnable = ServiceEnabled.asBoolean();
        		
        		if(isEnable){
        			MOut.G(this).println("ActiveDirectory enabled");
        		}else{
        			MOut.G(this).println("ActiveDirectory disabled");
        		}
        		MOut.G(this).println("");
        		printUsage();
        		statusCode = 0;
        	
          	}else{
          		MOut.G(this).println("Fail to read Active Directory information. ErrorCode:" + result);
          		statusCode = 149;
          	}    		    		
    		return;
    	}else{
    		int result = sessionLoginClient.send_https_get(url);
    		if(result >= 200 && result <= 210){    			
        		ObjectMapper mapper = new ObjectMapper();
        		JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
        		JsonNode ActiveDirectory = node.path("ActiveDirectory");
        		JsonNode ServiceEnabled = ActiveDirectory.path("ServiceEnabled");
        		boolean isEnable = ServiceEnabled.asBoolean();
        		
        		// When the device already matches the request, no PATCH is sent and the exit
        		// status is still 0.
        		if(isEnable && state){
        			MOut.G(this).println("AD is currently enabled already.");
        			statusCode = 0;
        			return;
        		}
        		
        		if(!isEnable && !state){
        			MOut.G(this).println("AD is currently disabled already.");
        			statusCode = 0;
        			return; 
        		}
    			
     			// Both disabling and enabling reach this check, so a change in either direction is
     			// refused while LDAP is enabled.
     			JsonNode LDAP = node.path("LDAP");
                JsonNode LDAPServiceEnabled = LDAP.path("ServiceEnabled");
                boolean isLADPEnable = LDAPServiceEnabled.asBoolean();
                if(isLADPEnable){
                	MOut.G(this).println("LDAP is currently enabled. Please disable it and then re-enable AD.");
            		statusCode = 149;
            		return;
            	}
    			
            	// The RADIUS flag lives under the manager's OEM path rather than in
            	// AccountService, so it needs a second GET; a failed read aborts before any
            	// change.
            	String urlRadius = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + "/redfish/v1/Managers/1/" 
            			+"Oem/"+"Velvera/"+"RADIUS";
            	result = sessionLoginClient.send_https_get(urlRadius);
            	if(result < 200 || result > 210){
            		printFailMessage(result,sessionLoginClient.getResponseString());
        			MOut.G(this).println("Failed");
        			statusCode = 149;
        			return;
        		}
            	node = mapper.readTree(sessionLoginClient.getResponseString());
       
            	JsonNode RadiusEnabled = node.path("RadiusEnabled");
            	boolean isRadiusEnable = RadiusEnabled.asBoolean();
            	if(isRadiusEnable){
            		MOut.G(this).println("Radius is currently enabled. Please disable it and then re-enable AD.");
            		statusCode = 149;
            		return;
            	}
            	
                
            	// The boolean is concatenated as a bare JSON literal; state true gives
            	// {"ActiveDirectory": {"ServiceEnabled":true}}.
            	String body = "{\"ActiveDirectory\": {\"ServiceEnabled\":"+ state +"}}";
    			result = bc.send_https_patch(url,body);
    	   		if(result >= 200 && result <= 210){
    	   			MOut.G(this).println("Done");
    				statusCode = 0;
    	    	}else{
        			printFailMessage(result,bc.getResponseString());
        			statusCode = 149;
        			return;
    			}
    		}else{
    			// Reached when the first AccountService read fails; the response body goes to
    			// printFailMessage along with the code.
    			printFailMessage(result,sessionLoginClient.getResponseString());
    			statusCode = 149;
    			return;
    		}
    	}     	
    	   
    }
    public void printUsage(){
        MOut.G(this).println("Usage: redfish accountService ad status [enabled]");
        MOut.G(this).println("       enable : 1");
        MOut.G(this).println("       disable :0");
    }
}
