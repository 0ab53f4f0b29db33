/*
 * Deletes one IP access-control filter rule, chosen by number, from a Redfish manager. preValidate
 * parses and range-checks the rule number into index, and runCommand later appends it to the
 * FilterRules URL. runCommand stops for devices that isBeforeX12 flags, or when the service
 * reports itself disabled; otherwise it sends a DELETE. Requests go through a BasicAuthClient
 * built from config, not the inherited session client used by the add and edit commands.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

public class IPCtrlDeleteCommand extends RedfishCommand
{
	/**
	 * Rule number parsed by preValidate; it only holds a checked value after preValidate returns
	 * true.
	 */
	int index;
	@Override
	public boolean preValidate()
	{
		if ((this.parameters == null) || (this.parameters.length != 1)) {
			printUsage();
			return false;
		}
		// A non-numeric argument such as "x" makes parseInt throw, and the catch reports it with
		// the usage text.
		try {
			this.index = Integer.parseInt(this.parameters[0]);
			// The accepted range is 1 to 10 inclusive. Values such as 0 or 11 are rejected with a
			// message but without the usage text.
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
		BasicAuthClient bc = new BasicAuthClient(config);
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "https://" + ip + "/redfish/v1/Managers/1/" + "Oem/"
				+ "Velvera/" + "IPAccessControl/";
		
		int result = bc.send_https_get(url);
		
		// A read failure stops here with 149, so no DELETE is attempted.
		if (result < 200 || result > 210) {
			this.printFailMessage(result,bc.getResponseString());
			this.statusCode = 149;
			return;
		}

		ObjectMapper mapper = new ObjectMapper();
		JsonNode node = mapper.readTree(bc.getResponseString());
		JsonNode ServiceEnabled = node.path("ServiceEnabled");
		boolean isEnable = ServiceEnabled.asBoolean();

		if (!isEnable) {
			MOut.G(this).println("IP Access Control is disabled");
			this.statusCode = 149;
			return;
		}
	
		// Example: rule 3 targets .../IPAccessControl/FilterRules/3.
		url = "https://" + ip + "/redfish/v1/Managers/1/" + "Oem/"
				+ "Velvera/" + "IPAccessControl/" + "FilterRules" +"/"+this.index;
		result = bc.send_https_delete(url);
		
		if (result >= 200 && result <= 210) {
			MOut.G(this).println("Done");
			this.statusCode = 0;
		} else {
			this.printFailMessage(result,bc.getResponseString());
			this.statusCode = 149;
		}

	}
	
	public void printUsage()
	{
		MOut.G(this).println("Usage: redfish ipctrl delete <rule no>");
	}
}
