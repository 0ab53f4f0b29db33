/*
 * Prints the RedfishVersion field of the BMC's Redfish service root. A 404 returns 153, codes
 * 200-210 print the value and return 0, and anything else prints the failure and returns 149.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

public class RedfishVersionCommand extends RedfishCommand {
	
	@Override
	public void runCommand() throws Exception {
		String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + "/redfish/v1/";
		BasicAuthClient bc = new BasicAuthClient(config);
		int result = bc.send_https_get(url);

		if(result == 404){
			MOut.G(this).println("404 not found");
			statusCode = 153;
			return;
		}

		if(result >= 200 && result <= 210){
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(bc.getResponseString());

			// Get RedfishVersion
			JsonNode version = node.path("RedfishVersion");
			// If RedfishVersion is absent, path returns a missing node rather than null, so asText
			// prints an empty line.
			MOut.G(this).println(version.asText());
			statusCode = 0;
		}else{
			printFailMessage(result, bc.getResponseString());
			MOut.G(this).println("Failed");
			statusCode = 149;
		}

	}

}
