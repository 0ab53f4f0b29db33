/*
 * Shows or sets the AccountService account lockout policy: failed-login threshold, lockout
 * duration and failed-login counter reset time. preValidate accepts either no arguments or exactly
 * three integers and stores them in the threshold, counter and duration fields. runCommand then
 * either prints the device's current values from a GET or sends the stored values in a PATCH.
 * Before sending, counterTransfer turns the duration and reset indexes into seconds.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

public class AccountLockoutSettingCommand  extends RedfishCommand{

	/**
	 * These defaults stand only until preValidate parses three arguments or the GET path
	 * overwrites them with the device's values.
	 */
	int threshold = 3;
	int duration = 2;
	int counter = 2;
	@Override
    public boolean preValidate(){
		// One, two or more than three arguments are rejected; no arguments (null) selects the
		// display path.
		if(parameters != null && parameters.length != 3){
			printUsage();
			return false;
		}
		if(parameters != null && parameters.length == 3){
			
			try{
				threshold = Integer.parseInt(parameters[0]);
				// Argument order is threshold, reset counter, duration, as in the usage text,
				// which differs from the order the fields are declared in.
				counter = Integer.parseInt(parameters[1]);
				duration = Integer.parseInt(parameters[2]);
				
			}catch(NumberFormatException e){
				printUsage();
				return false;
			}
			
			// Range failures print only their own message, without the usage text, and leave
			// statusCode unchanged.
			if(threshold < 0 || threshold >5){
				MOut.G(this).println("Threshold must be 0,1,2,3,4,5");
				return false;
			}
			if(duration<0 || duration >6){
				MOut.G(this).println("Duration must be 0,1,2,3,4,5,6");
				return false;
			}
			if(counter<0 || counter >6){
				MOut.G(this).println("Duration must be 0,1,2,3,4,5,6");
				return false;
			}
			// Both values are indexes into the same ascending table in counterTransfer, so
			// comparing indexes compares seconds. Reset 2 (30s) with duration 4 (300s) passes;
			// reset 5 with duration 3 fails.
			if(counter > duration){
				MOut.G(this).println("Failed Login Counter Reset value can not be greater than Account Lockout Duration");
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
    	String url = "https://"+RedfishHttpUtils.getUrlIP(config.getIp())+"/redfish/v1/AccountService/";
    	BasicAuthClient bc = new BasicAuthClient(config);
    	
    	if(parameters == null){
    		int result = bc.send_https_get(url);
       		
        	if(result >= 200 && result <= 210){
        		ObjectMapper mapper = new ObjectMapper();
        		JsonNode node = mapper.readTree(bc.getResponseString());
        		JsonNode AccountLockoutThreshold = node.path("AccountLockoutThreshold");
        		JsonNode AccountLockoutDuration = node.path("AccountLockoutDuration");
        		JsonNode AccountLockoutCounterResetAfter = node.path("AccountLockoutCounterResetAfter");
        		// On the display path the device returns seconds, not indexes, so the lines below
        		// append s directly and print 0 as Never.
        		threshold = AccountLockoutThreshold.asInt();
        		duration = AccountLockoutDuration.asInt();
        		counter = AccountLockoutCounterResetAfter.asInt();
        		
        		
        		MOut.G(this).println("Failed Login Attemp Lockout Threshold: "+threshold);
        		
        		MOut.G(this).println("Failed Login Counter Reset           : " + (counter == 0? "Never":counter+"s"));
        		MOut.G(this).println("Account Lockout Duration             : " + (duration == 0? "Never":duration+"s"));
        		MOut.G(this).println("");
        		printUsage();
        		statusCode = 0;
        	}else{
        		// A failed read sets 149 without printing anything.
        		statusCode = 149;
        		return;
        	}    		    		
    		return;
    	}
    	
    	// The threshold is sent as given, while duration and reset are converted; arguments 3 2 4
    	// give threshold 3, duration 300 and reset 30.
    	String body = "{\"AccountLockoutThreshold\": "+threshold+",\r\n" + 
    			      "\"AccountLockoutDuration\": "+counterTransfer(duration)+",\r\n"+
    			      "\"AccountLockoutCounterResetAfter\": "+counterTransfer(counter)+"}";
    									  
    	int result = bc.send_https_patch(url,body);
   		if(result >= 200 && result <= 210){
   			MOut.G(this).println("Done");
			statusCode = 0;
    	}else{
    		printFailMessage(result,bc.getResponseString());
			statusCode = 149;
			return;
		}
    }
    public void printUsage(){
        MOut.G(this).println("Usage: redfish accountService lockoutSetting [<threshold> <resetCounter> <duration>]");
        MOut.G(this).println("       Allowable Threshold: 0,1,2,3,4,5");
        MOut.G(this).println("       Duration and resetCounter index");
        MOut.G(this).println("       0: Never");
        MOut.G(this).println("       1: 10s");
        MOut.G(this).println("       2: 30s");
        MOut.G(this).println("       3: 1m");
        MOut.G(this).println("       4: 5m");
        MOut.G(this).println("       5: 10m");
        MOut.G(this).println("       6: 30m");
    }
    
    /**
     * Maps an index to seconds as text: 0 gives 0, 3 gives 60, 6 gives 1800. Any other index
     * returns null; preValidate limits both inputs to 0–6 before this is called.
     */
    public String counterTransfer(int index){
    	String s = null;
    	switch (index){
    	    case 0:
    	    	s = "0";
    	    	break;
    	    case 1:
    	    	s = "10";
    	    	break;
    	    case 2:
    	    	s = "30";
    	    	break;
    	    case 3:
    	    	s = "60";
    	    	break;
    	    case 4:
    	    	s = "300";
    	    	break;
    	    case 5:
    	    	s = "600";
    	    	break;
    	    case 6:
    	    	s = "1800";
    	    	break;
    	}
    	
    	return s;
    }
    
}
