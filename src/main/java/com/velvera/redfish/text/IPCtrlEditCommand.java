/*
 * Replaces the address, prefix and policy of an existing IP access-control filter rule on a
 * Redfish manager. preValidate checks the four arguments, the policy digit and the rule number,
 * and stores the number in index. runCommand follows the same order as adding a rule: device
 * check, enabled check, then the write. The write is a PATCH to FilterRules/index through the
 * inherited session client, and statusCode ends at 0, 153 or 149.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class IPCtrlEditCommand extends RedfishTokenCommand
{
	/**
	 * Rule number from parameters[0], set by preValidate and used in the PATCH URL.
	 */
	int index;
	@Override
	public boolean preValidate()
	{
		if ((this.parameters == null) || (this.parameters.length != 4)) {
			printUsage();
			return false;
		}
		// The policy digit is checked before the rule number, so a bad policy shows the usage text
		// even when the number is also bad.
		if(parameters[3].equals("0") || parameters[3].equals("1")) {
			try {
				this.index = Integer.parseInt(this.parameters[0]);
				// Same 1 to 10 inclusive range as deletion; the prefix and address themselves are
				// not checked here.
				if ((this.index >10) || (this.index < 1)){
					MOut.G(this).println("Rule number out of limit");
					return false;
				}
			} catch (Exception e) {
				MOut.G(this).println("Rule number error");
				printUsage();
				return false;
			}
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
		
		if (result < 200 || result > 210) {
			this.printFailMessage(result,sessionLoginClient.getResponseString());
			this.statusCode = 149;
			return;
		}

		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
		JsonNode ServiceEnabled = node.path("ServiceEnabled");
		boolean isEnable = ServiceEnabled.asBoolean();

		if (!isEnable) {
			MOut.G(this).println("IP Access Control is disabled");
			this.statusCode = 149;
			return;
		}
	
		url = "https://" + ip + "/redfish/v1/Managers/1/" + "Oem/"
				+ "Velvera/" + "IPAccessControl/" + "FilterRules" +"/"+this.index;

		String policy=parameters[3].equals("0")?"Drop":"Accept";
		String BodyString = "{" + "\"Address\": \"" + parameters[1]
				+ "\", " + "\"PrefixLength\": " + parameters[2] + ", "
				+ "\"Policy\": \"" +policy+"\"}";
		
		result = sessionLoginClient.send_https_patch(url, BodyString);
		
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
		MOut.G(this).println("Usage: redfish ipctrl edit <rule no> <IP> <prefix> <policy>");
		MOut.G(this).println("       policy :  Accept=1  Drop=0");
	}
}
