/*
 * Reads the Redfish version from the service root with basic authentication and prints it. A 404
 * sets 0x99, codes outside 200 to 210 print the reply and set 0x95, and success leaves statusCode
 * unchanged.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;

public class RedfishVersionCommand extends RedfishCommand {


	
	@Override
	public void runCommand() throws Exception {
		String url = "https://" + config.getIp() + "/redfish/v1/";
		
		BasicAuthClient bc = new BasicAuthClient(config);

		int result = bc.send_https_get(url);

		if(result == 404){
			MOut.G(this).println("404 not found");
			statusCode = 0x99;
			return;
		}
		// Uses the same 200 to 210 success range as the other Redfish commands here.
		if (result >= 200 && result <= 210) {
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(bc.getResponseString());
			JsonNode version = node.path("RedfishVersion");

			MOut.G(this).println(version.asText());
		} else {
			printFailMessage(result, bc.getResponseString());
			MOut.G(this).println("Failed");
			statusCode = 0x95;
		}
	}
}
