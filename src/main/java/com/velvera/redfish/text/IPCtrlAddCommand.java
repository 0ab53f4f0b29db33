/*
 * Adds one IP access-control filter rule on a Redfish manager. runCommand relies on preValidate
 * having checked the arguments. It stops for devices that isBeforeX12 flags, reads IPAccessControl
 * to confirm the service is enabled, and only then POSTs the rule to FilterRules. It uses the
 * session client inherited from RedfishTokenCommand. statusCode ends at 0 on success, 153 for an
 * unsupported device and 149 otherwise.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class IPCtrlAddCommand extends RedfishTokenCommand
{

	@Override
	public boolean preValidate()
	{
		// Exactly three arguments are required: address, prefix length and policy digit.
		if ((this.parameters == null) || (this.parameters.length != 3)) {
			printUsage();
			return false;
		}
		// Only the literal strings "0" and "1" pass, so "01" or "true" fall through to the usage
		// text.
		if(parameters[2].equals("0") || parameters[2].equals("1")) {
			return true;
		}else
		{
			printUsage();
			return false;
		}
	}

	@Override
	public void runCommand() throws Exception
	{
		byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
		if (IPMIMessagingCommand.isBeforeX12(guid)) {
			MOut.G(this).println("This device is not supported");
			this.statusCode = 153;
			return;
		}
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "https://" + ip + "/redfish/v1/Managers/1/" + "Oem/"
				+ "Velvera/" + "IPAccessControl/";
		int result = sessionLoginClient.send_https_get(url);
		
		// Any status from 200 to 210 counts as success, here and for the later POST.
		if (result < 200 || result > 210) {
			this.printFailMessage(result,sessionLoginClient.getResponseString());
			this.statusCode = 149;
			return;
		}

		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
		JsonNode ServiceEnabled = node.path("ServiceEnabled");
		// asBoolean yields false when the field is absent, so a reply without ServiceEnabled is
		// treated as disabled.
		boolean isEnable = ServiceEnabled.asBoolean();

		if (!isEnable) {
			MOut.G(this).println("IP Access Control is disabled");
			this.statusCode = 149;
			return;
		}
	
		url = "https://" + ip + "/redfish/v1/Managers/1/" + "Oem/"
				+ "Velvera/" + "IPAccessControl/" + "FilterRules";

		String policy=parameters[2].equals("0")?"Drop":"Accept";
		String BodyString = "{" + "\"Address\": \"" + parameters[0]
				+ "\", " + "\"PrefixLength\": " + parameters[1] + ", "
				+ "\"Policy\": \"" +policy+"\"}";
		
		result = sessionLoginClient.send_https_post(url, BodyString);
		if (result >= 200 && result <= 210) {
			MOut.G(this).println("Done");
			this.statusCode = 0;
		} else {
			this.printFailMessage(result,sessionLoginClient.getResponseString());
			this.statusCode = 149;
		}
	}
	
	public void printUsage()
	{
		MOut.G(this).println("Usage: redfish ipctrl add <IP> <prefix> <policy>");
		MOut.G(this).println("       policy :  Accept=1  Drop=0");
	}

}
