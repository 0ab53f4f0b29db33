/*
 * Reads or sets the LDAP bind DN on a Redfish AccountService. With no argument it prints the
 * current value; with one argument it PATCHes that value. A BasicAuthClient GET first confirms
 * LDAP is enabled. The actual read or write then goes through a RedfishHttpUtils instance.
 * statusCodeHandler receives a print callback, the HTTP status and the response, and its return
 * value becomes statusCode.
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

import java.util.HashMap;

public class LDAPBindDNCommand extends RedfishCommand{
	
	/**
	 * This key is used to look up the value in utils.getEntry() and to replace it in the PATCH
	 * body.
	 */
	static final String LDAP_AUTHENTICATION_NAME = "LDAP/Authentication/Username";
	private String bindDN=null;
	
	public LDAPBindDNCommand() {
	}
	
	@Override
	public boolean preValidate() {
		// Null parameters select read mode; otherwise the first argument becomes the new bind DN,
		// and validation always passes.
		bindDN=(null==parameters)?null:parameters[0];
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
		// One utils instance serves both the send calls and the callbacks, which read its state
		// after the request has run.
		RedfishHttpUtils utils = new RedfishHttpUtils();
		String newurl = "https://" + RedfishHttpUtils.getUrlIP(getConfig().getIp()) + "/redfish/v1/AccountService/";
		BasicAuthClient bc = new BasicAuthClient(getConfig());
		// This BasicAuthClient GET is used only to check that LDAP is enabled before the main
		// request.
		int result = bc.send_https_get(newurl);
		if((result >= 200) && (result <= 210))
		{
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(bc.getResponseString());
			
			JsonNode LDAP = node.path("LDAP");
			JsonNode ServiceEnabled = LDAP.path("ServiceEnabled");
			
			boolean isEnable = ServiceEnabled.asBoolean();
			if(!isEnable) {
				MOut.G(this).println("LDAP Service is disabled");
				statusCode = 149;
				return;
			}
			if(bindDN==null) {
				// The lambda reads utils.getEntry() when it is called, not when it is created, so
				// it relies on state filled by the sendRedfishGet below.
				HTTP_CALLBACK callback = () -> {
					HashMap<String,String> entryMap = utils.getEntry();
					MOut.G(getOriginalParser()).println(entryMap.get(LDAP_AUTHENTICATION_NAME));
				};
				int http_status =utils.sendRedfishGet(getConfig(), newurl);
				statusCode = statusCodeHandler(callback, http_status, utils.getRedfishResponse());
				return ;
			}else {
				HTTP_CALLBACK callback = () -> {
					MOut.G(getOriginalParser()).println("Done");
				};
				// The PATCH body starts from utils.getPatchBody for the same URL, with only the
				// bind DN entry replaced by the argument.
				String body = utils.getPatchBody(getConfig(), newurl);
				body = utils.updateEntryValue(body, LDAP_AUTHENTICATION_NAME, bindDN);
				int http_status = utils.sendRedfishPatch(getConfig(), newurl, body);
				statusCode = statusCodeHandler(callback, http_status, utils.getRedfishResponse());
				return;
			}
		}else{
			MOut.G(this).println("Fail to read LDAP information. ErrorCode:"+result);
			statusCode = 149;
		}
	}
	
}
