package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishActAPI;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

import java.util.ArrayList;

public class LDAPAddAddressCommand extends RedfishTokenCommand {
	
	int ssl=0;
	
	@Override
	public boolean preValidate() {
		// Two or three arguments: host, port and an optional SSL flag.
		if (this.parameters == null || (this.parameters.length != 2 && this.parameters.length != 3)) {
			printUsage();
			return false;
		}

		try {
			// The parsed port is only range-checked. runCommand uses the original string
			// parameters[1], so "0080" passes and is sent as written.
			int port = Integer.parseInt(parameters[1]);
			if (port < 1 || port > 65535) {
				MOut.G(this).println("Port number must be between 1 and 65535");
				return false;
			}
		} catch (NumberFormatException e) {
			MOut.G(this).println("Port number must be between 1 and 65535");
			return false;
		}
		
		if(parameters.length == 3) {
			try {
				this.ssl = Integer.parseInt(parameters[2]);
				if (!(ssl == 0 || ssl == 1)) {
					MOut.G(this).println("SSL must be 0 or 1");
					return false;
				}
			} catch (NumberFormatException e) {
				MOut.G(this).println("SSL must be 0 or 1");
				return false;
			}
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception {

		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		// A device is refused only when isBeforeX12 holds and isB3ST1GUID does not.
		if (IPMIMessagingCommand.isBeforeX12(guid)&&!IPMIMessagingCommand.isB3ST1GUID(guid)) {
			MOut.G(this).println("This device is not supported");
			this.statusCode = 153;
			return;
		}
		
		RedfishActAPI act = new RedfishActAPI(config);
		if (!act.checkIfDCMSSingleExist()) {
			MOut.G(this).println("Login failed. DCMS-single may need to be activated for this device.");
			MOut.G(this).println("Or user credentials may be wrong.");
			this.statusCode = 155;
			return;
		}
		
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "https://" + ip + "/redfish/v1/AccountService/";

		int result = sessionLoginClient.send_https_get(url);

		if (result >= 200 && result <= 210) {
			ObjectMapper mapper = new ObjectMapper();

			JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
			JsonNode LDAP = node.path("LDAP");
			
			
			JsonNode ServiceEnabled = LDAP.path("ServiceEnabled");
			JsonNode ServiceAddress = LDAP.path("ServiceAddresses");
			boolean isEnable = ServiceEnabled.asBoolean();

			if (!isEnable) {
				MOut.G(this).println("LDAP is disabled");
				this.statusCode = 149;
				return;
			}
			
			ArrayList<String> list=new ArrayList<String>();
			
			// When ServiceAddresses is absent or not an array, the new address becomes the only
			// entry.
			if(ServiceAddress.isArray()) {
				// A list that already holds 3 entries is refused before anything is added, which
				// keeps the total at 3 or fewer.
				if(ServiceAddress.size()==3) {
					MOut.G(this).println("Address list can only support up to 3 server addresses");
					this.statusCode = 149;
					return;
				}
				
				// Existing entries keep their order, and the new one goes last.
				for (int i=0; i < ServiceAddress.size(); i++) {
					JsonNode l= ServiceAddress.get(i);
					list.add(l.asText());
				}
			}
			
			String title = ssl==0?"ldap://":"ldaps://";
			String source = title + parameters[0]
					+ ":" + parameters[1];
			
			
			list.add(source);
			
			String body = "{\"LDAP\": {\"ServiceAddresses\":[";
			for(int i=0;i<list.size();i++) {
				body+="\""+list.get(i)+"\",";
				// the last entry loses its closing quote and comma; the quote is re-added below
				if(i==list.size()-1) {
					body=body.substring(0, body.length()-2);
				}
			}
			body+="\"]}}";
			
			result = sessionLoginClient.send_https_patch(url, body);
			if (result >= 200 && result <= 210) {
				MOut.G(this).println("Done");
				this.statusCode = 0;
			} else {
				// A failed PATCH prints only the status code here, not the response body.
				MOut.G(this).println("Action failed. ErrorCode:" + result);
				this.statusCode = 149;
			}

		} else {
			MOut.G(this).println("Fail to read LDAP " + "information. ErrorCode:" + result);
			this.statusCode = 149;
		}

	}

	public void printUsage() {
		MOut.G(this).println("Usage: redfish accountService ldap addAddress <IP> <Port> [SSL]");
		MOut.G(this).println("       For SSL : default=0, 1=ldaps://, 0=ldap://");
	}
}
