/*
 * Adds one Active Directory role mapping (group, user, local role) on the BMC over Redfish.
 * preValidate checks the three arguments and turns the role index into a role name held in
 * privilege, so it must run before runCommand. runCommand rejects older boards and failed DCMS
 * logins, reads RemoteRoleMapping from AccountService, copies every existing mapping into
 * RemoteRoleMapping objects, appends the new one and PATCHes the full array back. statusCode ends
 * as 0x99 for an unsupported device, 0x9B for a failed login, 0x95 for a disabled service, full
 * list or failed write, and 0 otherwise.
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
import com.velvera.redfish.module.RemoteRoleMapping;

import java.util.ArrayList;

public class ADAddRemoteRoleCommand extends RedfishTokenCommand {
	/**
	 * Role sent for the new mapping: stays Administrator for index 4 and is replaced in
	 * preValidate for index 2 or 3.
	 */
	String privilege = RemoteRoleMapping.ROLE_ADMINISTRATOR;
	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length != 3) {
			printUsage();
			return false;
		}

		try {
			int temp = Integer.parseInt(this.parameters[2]);
			// Only 2, 3 or 4 are accepted; e.g. 3 selects Operator, while 1, 5 or "x" print usage
			// and fail validation.
			if (temp!=2&&temp!=3&&temp!=4) {
				printUsage();
				return false;
			} else {
				if (temp==2)
					privilege = RemoteRoleMapping.ROLE_USER;
				else if (temp==3)
					privilege = RemoteRoleMapping.ROLE_OPERATOR;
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
		// A failed read returns with no message and statusCode left as it was; success is any
		// status from 200 to 210.
		if (result<200 || result>210)
			return;
		ObjectMapper mapper = new  ObjectMapper();
		JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
		JsonNode ActiveDirectory = node.path("ActiveDirectory");
		JsonNode ServiceEnabled = ActiveDirectory.path("ServiceEnabled");
		JsonNode RemoteRole = ActiveDirectory.path("RemoteRoleMapping");

		boolean isEnable = ServiceEnabled.asBoolean();

		if(!isEnable) {
			MOut.G(this).println("Active Directory is disabled");
			this.statusCode = 0x95;
			return;
		}

		ArrayList<RemoteRoleMapping> list = new ArrayList<RemoteRoleMapping>();
		if(RemoteRole.isArray()) {
			// Five existing mappings are refused before anything is sent.
			if (RemoteRole.size()==5) {
				MOut.G(this).println("Role list can only support up to 5 remote users");
				this.statusCode = 0x95;
				return;
			}
			for (int i=0; i<RemoteRole.size(); i++)
			{
				// Each field is copied with asText, so a missing one becomes an empty string in
				// the rewritten entry.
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
		} else {
			// When RemoteRoleMapping is absent or not an array, nothing is sent and the command
			// ends with status 0.
			this.statusCode = 0x0;
			return;
		}
		RemoteRoleMapping source = new RemoteRoleMapping();
		// Argument order is group, user, role; the new mapping goes last in the list.
		source.setGroup(this.parameters[0]);
		source.setUser(this.parameters[1]);
		source.setRole(privilege);
		list.add(source);

		// The body rebuilds every mapping in list order; e.g. one existing mapping plus arguments
		// G1 U1 2 gives two objects, the second with RemoteGroup G1, RemoteUser U1 and the User
		// role.
		ObjectNode bodyNode = mapper.createObjectNode();
		ArrayNode roles = bodyNode.putObject("ActiveDirectory").putArray("RemoteRoleMapping");
		for (int i=0; i<list.size(); i++) {
			ObjectNode entry = roles.addObject();
			entry.put("RemoteGroup", list.get(i).getGroup());
			entry.put("RemoteUser", list.get(i).getUser());
			entry.put("LocalRole", list.get(i).getRole());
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
		MOut.G(this).println("Usage: redfish accountService ad addRole <group> <user> <role>");
		MOut.G(this).println("role index: ");
		MOut.G(this).println("Administrator : 4");
		MOut.G(this).println("Operator      : 3");
		MOut.G(this).println("User          : 2");
	}
}
