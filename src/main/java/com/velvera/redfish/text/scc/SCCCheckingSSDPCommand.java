/*
 * Reports whether SSDP is enabled by reading SSDP.ProtocolEnabled from the Managers/1
 * NetworkProtocol resource over Redfish. Status is 0 on a 200 to 210 response and 149 otherwise.
 */
package com.velvera.redfish.text.scc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class SCCCheckingSSDPCommand extends RedfishTokenCommand {

	@Override
	public void runCommand() throws Exception {
		
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "https://" + ip + "/redfish/v1/Managers/1/" + "NetworkProtocol";
		int result = sessionLoginClient.send_https_get(url);

		if (result >= 200 && result <= 210){
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
			JsonNode ssdp = node.path("SSDP"); 
			JsonNode enabled = ssdp.path("ProtocolEnabled");	

			// asBoolean gives false for a missing field, so that case shows Disabled; only an
			// explicit JSON null is replaced by N/A below.
			String status = enabled.asBoolean()?"Enabled" : "Disabled";
			if (enabled.isNull())
				status = "N/A";			

			MOut.G(this).println("---------------------------------------------------------------------------");
			String formatTemplate = " %-25s | %-45s |\n";
			StringBuffer fStr = new StringBuffer();
			fStr.append(String.format(formatTemplate, "SSDP", status));
			MOut.G(this).print(fStr.toString());			
			MOut.G(this).println("---------------------------------------------------------------------------");

			statusCode = 0;
		}
		else {
			MOut.G(this).println("redfish/v1/Managers/1 connection failed");				
			statusCode = 149;	
		}
		
	}
}
