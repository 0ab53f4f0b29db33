/*
 * Prints CPU details over Redfish. It GETs the Systems/1 Processors collection, then fetches each
 * member link with the same session client and formats selected fields into a two-column table. A
 * response counts as successful for status 200 through 210. Only members whose ProcessorType is
 * CPU are shown and counted, and the total is printed at the end. Status is 0 whenever the
 * collection GET succeeds and 149 otherwise.
 */
package com.velvera.redfish.text.scc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class SCCCheckingProcessorsCommand extends RedfishTokenCommand {

	@Override
	public void runCommand() throws Exception {
		
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "https://" + ip + "/redfish/v1/Systems/1/" + "Processors";
		int result = sessionLoginClient.send_https_get(url);
		int cpuCount = 0;
		if (result >= 200 && result <= 210){
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
			JsonNode member = node.path("Members"); 
			String formatTemplate = " %-25s | %-45s |\n";
			if (member.isArray()) {
				MOut.G(this).println("\n  Processors");
				MOut.G(this).println("---------------------------------------------------------------------------");	
				// An empty Members array prints " None". A missing or non-array Members skips the
				// section and reports a count of 0.
				if (member.size() == 0){
					MOut.G(this).println(" None");	
				} 
				for (JsonNode l : member) {		
					url = "https://" + ip + l.path("@odata.id").asText();
					int result2 = sessionLoginClient.send_https_get(url);
					if (result2 >= 200 && result2 <= 210){
						JsonNode pnode = mapper.readTree(sessionLoginClient.getResponseString());

						
						JsonNode processorType = pnode.path("ProcessorType");
						// Entries with another processor type or none are skipped before any
						// output, so they never add to cpuCount.
						if (!processorType.asText().equalsIgnoreCase("CPU")) continue;
						
						// State and Health sit inside the nested Status object; if Status is
						// absent, both print as empty text.
						JsonNode status = pnode.path("Status");
						JsonNode state = status.path("State");					
						JsonNode health = status.path("Health");
						
						JsonNode socket = pnode.path("Socket");	
						JsonNode type = pnode.path("ProcessorType");	
						JsonNode architecture = pnode.path("ProcessorArchitecture");	
						JsonNode manufacturer = pnode.path("Manufacturer");	
						JsonNode model = pnode.path("Model");	
						JsonNode speed = pnode.path("OperatingSpeedMHz");
						JsonNode instructionSet = pnode.path("InstructionSet");
						
						// findPath searches the whole response tree and returns the first
						// TotalCores or TotalThreads it finds, wherever it is nested. With no
						// match the value prints as empty text.
						JsonNode cores = pnode.findPath("TotalCores");
						JsonNode threads = pnode.findPath("TotalThreads");
						
						StringBuffer fStr = new StringBuffer();
                        fStr.append(String.format(formatTemplate, "ProcessorType", type.asText()));
						fStr.append(String.format(formatTemplate, "State", state.asText()));
						fStr.append(String.format(formatTemplate, "Health", health.asText()));
						fStr.append(String.format(formatTemplate, "Socket", socket.asText()));
						fStr.append(String.format(formatTemplate, "ProcessorArchitecture", architecture.asText()));
                        fStr.append(String.format(formatTemplate, "Manufacturer", manufacturer.asText()));
						fStr.append(String.format(formatTemplate, "Model", model.asText()));
						fStr.append(String.format(formatTemplate, "Speed",  speed.asText()+ " MHz"));
						fStr.append(String.format(formatTemplate, "InstructionSet", instructionSet.asText()));
						fStr.append(String.format(formatTemplate, "TotalCores", cores.asText()));
						fStr.append(String.format(formatTemplate, "TotalThreads", threads.asText()));
						
						// print rather than println: the block already ends with a newline, so the
						// separator follows directly.
						MOut.G(this).print(fStr.toString());
						MOut.G(this).println("---------------------------------------------------------------------------");	
						
						cpuCount ++;						
					}
				}
			}
			
			MOut.G(this).println("Total CPU count: " + cpuCount);			
			statusCode = 0;
		}
		else {
			MOut.G(this).println("redfish/v1/Systems/1/Processors connection failed");				
			statusCode = 149;	
		}
		
	}
}
