/*
 * Removes one LDAP server address, picked by its 1-based position, from the BMC's Active Directory
 * settings over Redfish. preValidate parses the position into deleteIndex; runCommand rejects
 * older boards and failed DCMS logins, reads the ServiceAddresses list from AccountService,
 * removes the chosen entry and PATCHes the remaining list back. statusCode ends as 0x99 for an
 * unsupported device, 0x9B for a failed login, 0x95 for a failed read, disabled service, missing
 * entry or failed write, and 0 on success.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

import java.util.ArrayList;

public class ADDeleteAddressCommand extends RedfishTokenCommand {
	/**
	 * 1-based position to delete; preValidate sets it to 1 through 3, and 99 remains only if
	 * validation never ran.
	 */
	int deleteIndex = 99;
	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 1) {
			printUsage();
			return false;
		}
		try {
			// The index is checked here only against the limit of three addresses; runCommand
			// checks it against the actual list size.
			deleteIndex = Integer.parseInt(this.parameters[0]);
			if (deleteIndex < 1 || deleteIndex > 3) {
				MOut.G(this).println("Invalid Index");
				printUsage();
				return false;
			}
		}
		catch (NumberFormatException ex) {
			
			printUsage();
		    return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if (IPMIMessagingCommand.isBeforeX12(guid)) {
			MOut.G(this).println("This device is not supported");
			this.statusCode = 0x99;
			return;
		}
		RedfishActAPI api = new RedfishActAPI(config);
		boolean pass = api.checkIfDCMSSingleExist();
		if(!pass) {
			MOut.G(this).println("Login failed. DCMS-single may need to be activated for this device.");
			MOut.G(this).println("Or user credentials may be wrong.");
			this.statusCode = 0x9B;
			return;
		}
		// Get AD Service Address and RemoteRoleMapping
		String url = "https://"+RedfishHttpUtils.getUrlIP(config.getIp())+"/redfish/v1/AccountService/";
		int result = sessionLoginClient.send_https_get(url);
		if (result<200 || result>210) {
			MOut.G(this).println("Fail to read Active Directory information. ErrorCode:" + result);
			this.statusCode = 0x95;
			return;
		}
		ObjectMapper mapper = new  ObjectMapper();
		JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
		JsonNode ActiveDirectory = node.path("ActiveDirectory");
		JsonNode ServiceEnabled = ActiveDirectory.path("ServiceEnabled");
		JsonNode ServiceAddress = ActiveDirectory.path("ServiceAddresses");

		boolean isEnable = ServiceEnabled.asBoolean();

		if(!isEnable) {
			MOut.G(this).println("Active Directory is disabled");
			this.statusCode = 0x95;
			return;
		}

		ArrayList<String> list = new ArrayList<String>();
		// A non-array ServiceAddresses leaves the list empty, so any index then reports Address
		// not found.
		if(ServiceAddress.isArray()) {
			for (int i=0; i<ServiceAddress.size(); i++)
			{
				list.add(ServiceAddress.get(i).asText());
			}
		}
		/*delete source address*/
		if(deleteIndex>list.size()) {
			MOut.G(this).println("Address not found");
			this.statusCode = 0x95;
			return;
		} else {
			list.remove(deleteIndex-1);
		}

		// The remaining list is sent whole; removing the only address sends an empty
		// ServiceAddresses array.
		ObjectNode bodyNode = mapper.createObjectNode();
		ArrayNode addresses = bodyNode.putObject("ActiveDirectory").putArray("ServiceAddresses");
		for (int i=0; i<list.size(); i++) {
			addresses.add(list.get(i));
		}
		String body = bodyNode.toString();

		result = sessionLoginClient.send_https_patch(url, body);

		if (result<200 || result>210) {
			MOut.G(this).println("Action failed. ErrorCode:" + result);
			this.statusCode = 0x95;
			return;
		}
		MOut.G(this).println("Done");
		this.statusCode = 0x0;
	}

	public void printUsage() {
		MOut.G(this).println("Usage: redfish accountService ad deleteAddress <number>");
	}
}
