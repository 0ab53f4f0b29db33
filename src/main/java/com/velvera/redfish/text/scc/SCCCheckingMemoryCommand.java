/*
 * Prints a DRAM inventory over Redfish. One GET lists the Systems/1 Memory collection, then each
 * member's @odata.id is fetched with the same session client and printed as a two-column table. A
 * request counts as successful only for status 200 through 210. The session client holds the last
 * response, so each body is parsed right after its GET. Status is 0 once the collection GET
 * succeeds, whatever the members hold, and 149 otherwise.
 */
package com.velvera.redfish.text.scc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class SCCCheckingMemoryCommand extends RedfishTokenCommand {

	@Override
	public void runCommand() throws Exception {
		
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "https://" + ip + "/redfish/v1/Systems/1/" + "Memory";
		int result = sessionLoginClient.send_https_get(url);
		int dimmCount = 0;
		if (result >= 200 && result <= 210){
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
			JsonNode member = node.path("Members"); 
			String formatTemplate = " %-25s | %-45s |\n";
			if (member.isArray()) {
				MOut.G(this).println("\n  Memory");
				MOut.G(this).println("---------------------------------------------------------------------------");	
				// An empty Members array prints " None". If Members is absent or not an array,
				// neither the header nor None appears and the count stays 0.
				if (member.size() == 0){
					MOut.G(this).println(" None");	
				} 
				for (JsonNode l : member) {		
					url = "https://" + ip + l.path("@odata.id").asText();
					int result2 = sessionLoginClient.send_https_get(url);
					// A member whose GET fails is skipped without a message and is not counted.
					if (result2 >= 200 && result2 <= 210){
						JsonNode pnode = mapper.readTree(sessionLoginClient.getResponseString());					
						JsonNode memoryType = pnode.path("MemoryType");
						// Only DRAM entries, matched case-insensitively, are printed and counted;
						// a missing MemoryType reads as empty text and is skipped.
						if (!memoryType.asText().equalsIgnoreCase("DRAM")) continue;

						JsonNode locator = pnode.path("DeviceLocator");	
						JsonNode type = pnode.path("MemoryDeviceType");	
						JsonNode correction = pnode.path("ErrorCorrection");	
						JsonNode speed = pnode.path("OperatingSpeedMhz");	
						JsonNode size = pnode.path("CapacityMiB");							
						JsonNode manufacturer = pnode.path("Manufacturer");	
						JsonNode serialNumber = pnode.path("SerialNumber");	
						JsonNode partNumber = pnode.path("PartNumber");	

						JsonNode module = pnode.path("BaseModuleType");							
						JsonNode databits = pnode.path("DataWidthBits");							
						JsonNode busbits = pnode.path("BusWidthBits");							
												
						StringBuffer fStr = new StringBuffer();

						// Absent fields print as empty text, so a missing CapacityMiB shows just "
						// MB".
						fStr.append(String.format(formatTemplate, "Locator", locator.asText()));
						fStr.append(String.format(formatTemplate, "DeviceType", type.asText()));
						fStr.append(String.format(formatTemplate, "Operating Speed", speed.asText()+ " MHz"));
						fStr.append(String.format(formatTemplate, "Size", size.asText()+ " MB"));
						fStr.append(String.format(formatTemplate, "ErrorCorrection", correction.asText()));
						fStr.append(String.format(formatTemplate, "ModuleType", module.asText()));
						fStr.append(String.format(formatTemplate, "DataWidthBits", databits.asText()));
						fStr.append(String.format(formatTemplate, "BusWidthBits", busbits.asText()));
						fStr.append(String.format(formatTemplate, "SerialNumber", serialNumber.asText()));
						fStr.append(String.format(formatTemplate, "PartNumber", partNumber.asText()));
						fStr.append(String.format(formatTemplate, "Manufacturer", manufacturer.asText()));

						MOut.G(this).println(fStr.toString());
						MOut.G(this).println("---------------------------------------------------------------------------");	

						// Only printed modules are counted, so the total can be lower than the
						// size of Members.
						dimmCount ++;
					}
				}
			}
			
			MOut.G(this).println("Total Dimm count: " + dimmCount);
			statusCode = 0;
		}
		else {
			MOut.G(this).println("redfish/v1/Systems/1/Memory connection failed");				
			statusCode = 149;	
		}
		
	}
}
