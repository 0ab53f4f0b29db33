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

public class ADAddAddressCommand extends RedfishTokenCommand {

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 2) {
			printUsage();
			return false;
		}
		try {
			// Only the port is checked; the first argument goes into the address unchanged. "0",
			// "70000" and "abc" all get the same range message.
			int port = Integer.parseInt(this.parameters[1]);
			if (port < 1 || port > 65535) {
				MOut.G(this).println("Port number must be between 1 and 65535");
				return false;
			}
		}
		catch (NumberFormatException ex) {
			MOut.G(this).println("Port number must be between 1 and 65535");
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
		// Any status from 200 to 210 counts as success, both here and after the PATCH.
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
		ActiveDirectory.path("RemoteRoleMapping");

		// A missing or non-boolean ServiceEnabled reads as false, so it is reported as disabled.
		boolean isEnable = ServiceEnabled.asBoolean();

		if(!isEnable) {
			MOut.G(this).println("Active Directory is disabled");
			this.statusCode = 0x95;
			return;
		}

		ArrayList<String> list = new ArrayList<String>();
		if(ServiceAddress.isArray()) {
			// A list already holding three addresses is refused before anything is sent.
			if (ServiceAddress.size()==3) {
				MOut.G(this).println("Address list can only support up to 3 server addresses");
				this.statusCode = 0x95;
				return;
			}
			for (int i=0; i<ServiceAddress.size(); i++)
			{
				list.add(ServiceAddress.get(i).asText());
			}
		}
		String source = "ldap://"+this.parameters[0]+":"+this.parameters[1];
		list.add(source);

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
		MOut.G(this).println("Usage: redfish accountService ad addAddress <IP> <Port>");
	}
}
