/*
 * Prints the IP access-control filter rules of a Redfish manager as a table. After the device
 * check, runCommand reads IPAccessControl to confirm the service is enabled and fetches the
 * FilterRules collection. It then issues one GET per member link and formats each rule as a row.
 * All calls reuse the inherited session client, whose response string is replaced by each request,
 * so every reply is parsed before the next send.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class IPCtrlListCommand extends RedfishTokenCommand
{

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
		
		// Only a successful read of IPAccessControl leads on to the enabled check and the rule
		// listing; any other code falls to the final else with 149.
		if (result >= 200 && result <= 210) {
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
					+ "Velvera/" + "IPAccessControl/" + "FilterRules";
			
			result = sessionLoginClient.send_https_get(url);
			
			// A 404 on the collection is reported on its own with status 153, apart from the 149
			// used for other failures.
			if(result == 404){
				MOut.G(this).println("404 not found");
				this.statusCode = 153;
				return;
			}
			
			if (result >= 200&&result <= 210) {
				
				mapper=new ObjectMapper();
				node=mapper.readTree(sessionLoginClient.getResponseString());
				
				JsonNode member=node.path("Members");
				
				// Columns: rule number left-aligned in 10 characters, address/prefix left-aligned
				// in 40, policy right-aligned in 10.
				String formatTemplate = " %-10s | %-40s | %10s\n";
		        StringBuffer header=new StringBuffer();
			    header.append(String.format(formatTemplate,"Rule No", "IP Address/Prefix", "Policy"));
			    header.append(String.format(formatTemplate,  "----------", "----------------------------------------", "----------"));
			    MOut.G(this).print(header.toString());
			    StringBuffer fStr=new StringBuffer();
				// The header is already printed. Rows and status 0 follow only when Members is an
				// array; otherwise statusCode is not set here.
				if(member.isArray()) {
					for (final JsonNode l : member) {
						// Member @odata.id values are paths, so the host is prepended to form each
						// rule URL.
						url="https://"+ip+l.path("@odata.id").asText();
						result=sessionLoginClient.send_https_get(url);
						// A rule whose GET fails is left out of the table without any message.
						if (result >= 200 && result <= 210) {
							JsonNode rule=mapper.readTree(sessionLoginClient.getResponseString());
							JsonNode number=rule.path("Id");
							JsonNode address=rule.path("Address");
							JsonNode prefix=rule.path("PrefixLength");
							JsonNode policy=rule.path("Policy");	
						    fStr.append(String.format(formatTemplate, number.asText(), address.asText()+"/"+prefix.asText(), policy.asText()));
						}
					}
					MOut.G(this).println(fStr.toString());
					this.statusCode = 0;
				}
			}else{
				this.printFailMessage(result,sessionLoginClient.getResponseString());
				MOut.G(this).println("Failed");
				this.statusCode = 149;
			}
		}else{
			this.printFailMessage(result,sessionLoginClient.getResponseString());
			MOut.G(this).println("Failed");
			this.statusCode = 149;
		}

	}
}
