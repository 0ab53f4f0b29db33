/*
 * Shows or switches the LDAP service state on a Redfish service. preValidate turns an optional 0
 * or 1 argument into the state field. With no argument, runCommand prints the current
 * LDAP.ServiceEnabled from /redfish/v1/AccountService/ along with usage. With an argument, it
 * compares the current state with the requested one and PATCHes ServiceEnabled only when they
 * differ. It refuses the change while Active Directory or RADIUS is reported enabled.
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

public class LDAPStatusCommand extends RedfishTokenCommand {
	/**
	 * Requested LDAP state: true for 1 and false for 0. It only matters when an argument was
	 * given.
	 */
	boolean state =false;
	@Override
	public boolean preValidate() {
		// No arguments means a status query, which passes validation. Any exception, including a
		// non-number or an empty array, rejects the input with usage.
		if(parameters!=null){
			try{
				int status=Integer.parseInt(parameters[0]);
				if(status==1 || status==0){
					if (status==0){
						state=false;
						return true;
					}
					state=true;						
					return true;
				}else{
					printUsage();
					return false;
				}
			}
			catch(Exception e)
			{
				printUsage();
				return false;
			}
		}
		return true;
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
		BasicAuthClient bc = new BasicAuthClient(config);
		// The query path reads with basic authentication, while the change path reads with the
		// session client.
		if(parameters == null){
		int result = bc.send_https_get(url);
			if(result>=200 && result<=210){
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.readTree(bc.getResponseString());
				JsonNode LDAP =  node.path("LDAP");
				JsonNode ServiceEnabled = LDAP.path("ServiceEnabled");
				boolean isEnable = ServiceEnabled.asBoolean();
				if(isEnable){
					MOut.G(this).println("LDAP enabled");
				}else{				
					MOut.G(this).println("LDAP disabled");				
					}
				MOut.G(this).println("");
				printUsage();
				statusCode = 0;
			}else{
				printFailMessage(result, bc.getResponseString());
				statusCode = 149;
			}
		}else{
			int result = sessionLoginClient.send_https_get(url);
				if(result>=200 && result<=210){
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
				JsonNode LDAP =  node.path("LDAP");
				JsonNode ServiceEnabled = LDAP.path("ServiceEnabled");
				boolean isEnable = ServiceEnabled.asBoolean();
				// When the current state already equals the request, nothing is sent and
				// statusCode is 0; e.g. argument 1 while LDAP is enabled.
				if(isEnable==true && state==true)
				{
					MOut.G(this).println("LDAP is currently enabled already.");
					statusCode = 0;
				}
				else if(isEnable==false && state==false)
				{
					MOut.G(this).println("LDAP is currently disabled already.");
					statusCode = 0;
				}
				else
				{					
					// This check and the RADIUS check run for both enable and disable requests,
					// because they sit on the branch taken whenever the states differ.
					JsonNode ActiveDirectory =  node.path("ActiveDirectory");
					JsonNode ADServiceEnabled = ActiveDirectory.path("ServiceEnabled");
					boolean isADEnable = ADServiceEnabled.asBoolean();
					if(isADEnable){
						MOut.G(this).println("AD is currently enabled. Please disable it and then re-enable LDAP.");		
						statusCode = 149;
						return;	
					}
					
					String urlRadius = "https://"+ RedfishHttpUtils.getUrlIP(config.getIp())+ "/redfish/v1/Managers/1/"+"Oem/"+"Velvera/"+"RADIUS";
					result = sessionLoginClient.send_https_get(urlRadius);
					// The RADIUS check blocks only when its GET succeeds and RadiusEnabled is
					// true. A failed RADIUS read falls through to the PATCH.
					if(result>=200 && result<=210){
						node = mapper.readTree(sessionLoginClient.getResponseString());
						JsonNode RadiusEnabled = node.path("RadiusEnabled");
						boolean isRadiusEnable = RadiusEnabled.asBoolean();
						if(isRadiusEnable){
							MOut.G(this).println("Radius is currently enabled. Please disable it and then re-enable LDAP.");		
							statusCode = 149;
							return;	
						}
					}
					
					// Concatenating the boolean yields a JSON true or false literal; e.g. state
					// true sends {"LDAP": {"ServiceEnabled":true}}.
					String body = "{\"LDAP\": {\"ServiceEnabled\":"+state+"}}";
					result  = bc.send_https_patch(url,body);
					if(result>=200 && result<=210){
						MOut.G(this).println("Done");
						statusCode = 0;
					}else{
						printFailMessage(result, bc.getResponseString());
						statusCode = 149;
					}
				}
			}
			else{
				printFailMessage(result, sessionLoginClient.getResponseString());
				statusCode = 149;
			}
		}
			
		
	}
/**
 * Prints the argument form; it is called on bad input and after every status query.
 */
public void printUsage() {
	MOut.G(this).println("Usage: redfish accountService ldap status [enabled]");
	MOut.G(this).println("       enable : 1");
	MOut.G(this).println("       disable :0");	

}

}
