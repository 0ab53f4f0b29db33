/*
 * Prints the LDAP configuration from /redfish/v1/AccountService/ as three numbered tables: service
 * addresses, remote role mappings and search bases. Unlike the session-based LDAP commands, it
 * reads with a BasicAuthClient built from config, after the same device-support and DCMS-single
 * checks. Each table is a header from one of the toFormated...Header methods followed by rows from
 * a matching format template. Column widths in a header method and its row template must therefore
 * change together.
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

public class LDAPInfoCommand extends RedfishCommand {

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
		int result = bc.send_https_get(url);
		// A successful read ends with statusCode 0 even when LDAP is disabled; only a failed GET
		// sets 149.
		if(result>=200 && result<=210){
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(bc.getResponseString());
			JsonNode ActiveDirectory =  node.path("LDAP");
			JsonNode ServiceEnabled = ActiveDirectory.path("ServiceEnabled");
			JsonNode ServiceAddress = ActiveDirectory.path("ServiceAddresses");
			JsonNode RemoteRole = ActiveDirectory.path("RemoteRoleMapping");
			JsonNode LDAPService =  ActiveDirectory.path("LDAPService");
			JsonNode SearchSettings = LDAPService.path("SearchSettings");
			JsonNode Base = SearchSettings.path("BaseDistinguishedNames");
			boolean isEnable = ServiceEnabled.asBoolean();
			if(isEnable){
				MOut.G(this).println();
				
				// Rows are numbered from 1, so the first address prints as index 1. An empty array
				// prints None instead of rows.
				if(ServiceAddress.isArray()){
					MOut.G(this).print(toFormatedAddressHeader());
					String formatTemplate =" %-5s | %-50s\n";
					StringBuffer formatedString = new StringBuffer();
					if(ServiceAddress.size()==0){
						MOut.G(this).println("None");
					}else{
						for(int i=0;i<ServiceAddress.size();i++){
							formatedString.append(String.format(formatTemplate, i+1, ServiceAddress.get(i).asText()));
						}
					}
					if(formatedString.length()!=0){
						MOut.G(this).println(formatedString.toString());
					}
				}
				
				if(RemoteRole.isArray()){
					MOut.G(this).println();
					MOut.G(this).print(toFormatedRoleHeader());
				}
				
				// The Remote User, Remote Group and Role columns are right-aligned to 30, 20 and
				// 15 characters, matching toFormatedRoleHeader.
				String formatTemplate =" %-5s | %30s | %20s | %15s\n";
				StringBuffer formatedString = new StringBuffer();
				if(RemoteRole.size()==0){
					MOut.G(this).println("None");
				}else{
					for(int i=0;i<RemoteRole.size();i++){
						
						JsonNode roleMapping = RemoteRole.get(i);
						JsonNode RemoteGroup = roleMapping.path("RemoteGroup");
						JsonNode RemoteUser = roleMapping.path("RemoteUser");
						JsonNode LocalRole = roleMapping.path("LocalRole");
						// A LocalRole of readonly, in any letter case, is shown as User; any other
						// role is printed exactly as the service returns it.
						formatedString.append(String.format(formatTemplate, i+1, RemoteUser.asText(),RemoteGroup.asText(),LocalRole.asText().toLowerCase().equals("readonly") ? "User":LocalRole.asText()));
					}
					
				}
				if(formatedString.length()!=0){
					MOut.G(this).println(formatedString.toString());
				}
				

				if(Base.isArray()){
					MOut.G(this).println();
					MOut.G(this).print(toFormatedBaseHeader());
					// The template and buffer are reassigned so the search-base rows do not append
					// to the role rows already printed.
					formatTemplate =" %-5s | %-30s\n";
					formatedString = new StringBuffer();
					if(Base.size()==0){
						MOut.G(this).println("None");
					}
					else{
					for(int i=0;i<Base.size();i++){
						formatedString.append(String.format(formatTemplate, i+1, Base.get(i).asText()));
					}
					}
					if(formatedString.length()!=0){
						MOut.G(this).println(formatedString.toString());
					}
				}
			}else{
				MOut.G(this).println("LDAP service is disabled");
			}

			statusCode =0;
		}else{
			MOut.G(this).println("Fail to read Active Directory information. ErrorCode:"+result);
			statusCode =149;
		}
	}

	/**
	 * Builds the role table's column titles and a dash underline, using the same widths as the row
	 * template in runCommand.
	 */
	public String toFormatedRoleHeader(){
		String formatTemplate =" %-5s | %30s | %20s | %15s\n";
		StringBuffer header = new StringBuffer();
		
		header.append(String.format(formatTemplate,"No.", "Remote User" ,"Remote Group","Role"));
		header.append(String.format(formatTemplate, "-----", 
				"-----------------------------", "-------------------", "--------------"));
		
		return header.toString();
	}
	/**
	 * Title and underline for the address table; the 50-wide left-aligned column matches the
	 * address row template.
	 */
	public String toFormatedAddressHeader(){
		String formatTemplate =" %-5s | %-50s\n";
		StringBuffer header = new StringBuffer();
		
		header.append(String.format(formatTemplate, "No.","Service Addresses list"));
		header.append(String.format(formatTemplate, "-----", "--------------------------------------------------"));
		
		return header.toString();
	}
	/**
	 * Title and underline for the search-base table, which shares the 30-wide left-aligned column
	 * with its rows.
	 */
	public String toFormatedBaseHeader(){
		String formatTemplate =" %-5s | %-30s\n";
		StringBuffer header = new StringBuffer();
		
		header.append(String.format(formatTemplate, "No.","Search Base"));
		header.append(String.format(formatTemplate, "-----", "------------------------------"));
		
		return header.toString();
	}
}
