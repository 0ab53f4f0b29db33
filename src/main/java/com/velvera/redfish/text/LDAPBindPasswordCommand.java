/*
 * Sets the LDAP bind password on a Redfish AccountService. After the device GUID and DCMS-single
 * checks, a BasicAuthClient GET confirms LDAP is enabled. A RedfishHttpUtils PATCH then writes
 * only the password. statusCodeHandler receives the HTTP status, the response and a callback that
 * prints "Done", and its return value becomes statusCode.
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

public class LDAPBindPasswordCommand extends RedfishCommand{
	
	private String bindPassword=null;
	
	public LDAPBindPasswordCommand() {
	}
	
	@Override
	public boolean preValidate() {
		// The first argument is taken as the password; null parameters fail validation with a
		// message.
		if(parameters != null) {
			bindPassword=parameters[0];
		}else {
			MOut.G(this).println("Bind password is empty");
			return false;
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
		RedfishHttpUtils utils = new RedfishHttpUtils();
		String newurl = "https://" + RedfishHttpUtils.getUrlIP(getConfig().getIp()) + "/redfish/v1/AccountService/";
		BasicAuthClient bc = new BasicAuthClient(getConfig());
		int result = bc.send_https_get(newurl);
		// Statuses from 200 to 210 count as a successful read; anything else prints the code and
		// sets 149.
		if((result >= 200) && (result <= 210))
		{
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(bc.getResponseString());
			
			JsonNode LDAP = node.path("LDAP");
			JsonNode ServiceEnabled = LDAP.path("ServiceEnabled");
			
			// A missing ServiceEnabled reads as false, so the password is not sent.
			boolean isEnable = ServiceEnabled.asBoolean();
			if(!isEnable) {
				MOut.G(this).println("LDAP Service is disabled");
				statusCode = 149;
				return;
			}
			
			HTTP_CALLBACK callback = () -> {
				MOut.G(getOriginalParser()).println("Done");
			};
			// the password is written as an escaped JSON string literal
			String body = "{\"LDAP\":{\"Authentication\":{\"Password\": "+mapper.writeValueAsString(bindPassword)+"}}}";
			// The body holds only LDAP.Authentication.Password, so no other AccountService fields
			// are included.
			int http_status =utils.sendRedfishPatch(getConfig(), newurl, body);
			statusCode = statusCodeHandler(callback, http_status, utils.getRedfishResponse());
		}else {
			MOut.G(this).println("Fail to read LDAP information. ErrorCode:"+result);
			statusCode = 149;
		}
	}
	
}
