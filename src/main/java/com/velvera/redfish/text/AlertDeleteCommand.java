/*
 * Deletes one event subscription on the device by sending an HTTP DELETE to its Redfish
 * EventService subscription URL; preValidate checks the index and runCommand sends the request.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

public class AlertDeleteCommand extends RedfishCommand {
	
	public static final String URI_SUFFIX = "EventService/Subscriptions/";
	
	@Override
    public boolean preValidate(){
		if( parameters != null && parameters.length == 1 ){
			int index = 99;
			try{
				index = Integer.parseInt(parameters[0]);
			} catch (NumberFormatException e) {
				MOut.G(this).println("Index should be a integer in 1 to 16.");
				statusCode = 147;
				return false;
			}		
			// The index is only range-checked here; runCommand puts the original argument text,
			// not the parsed number, into the URL.
			if(index < 1 || index > AlertListCommand.ALERT_PROFILES_LIMIT){
				MOut.G(this).println("Index is out of range(1 to 16).");
				statusCode = 147;
				return false; 
			}
		} else {
			MOut.G(this).println("Wrong parameter.");
			statusCode = 147;
			return false;
		 }		
		return true;
	}
	
	public void runCommand() throws Exception{
    	
    	if(AlertSetBaseCommand.isSupported(config) == false) {
        	MOut.G(this).println("This device is not supported");
        	statusCode = 153;
        	return;
    	} 
    	
    	// The argument text forms the last path segment, so argument 3 targets
    	// .../redfish/v1/EventService/Subscriptions/3.
    	String alertURI = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())+"/redfish/v1/"+URI_SUFFIX + parameters[0];
  	
    	BasicAuthClient client = new BasicAuthClient(config);					
		int responseResult = client.send_https_delete(alertURI);		
		// Only 200 counts as success here, a narrower test than the 200–210 range the other
		// commands accept; 404 gets its own message.
		if(responseResult == 200)
		{
			MOut.G(this).println("Done");	
			statusCode = 0; // success.
		}
		else if(responseResult == 404)
		{
			MOut.G(this).println("404 not found");	
			statusCode = 149;
		}
		else
		{
			MOut.G(this).println("Failed, error code:[" + responseResult + "]");	
			statusCode = 149;
		}
        
    }

}
