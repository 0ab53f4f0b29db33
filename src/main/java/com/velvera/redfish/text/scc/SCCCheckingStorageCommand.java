/*
 * Prints storage subsystems and their drives over Redfish. It GETs the Systems/1 Storage
 * collection, fetches each member link, and prints its ID, vendor, model and firmware. For members
 * whose link names one of four controller kinds, it also fetches every listed drive and prints its
 * status and identity. All GETs share one session client and count as successful for status 200
 * through 210; failed member or drive GETs are skipped without a message. Status is 0 once the
 * collection GET succeeds and 149 otherwise.
 */
package com.velvera.redfish.text.scc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class SCCCheckingStorageCommand extends RedfishTokenCommand {

	@Override
	public void runCommand() throws Exception {
		
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "https://" + ip + "/redfish/v1/Systems/1/" + "Storage/";

		int result = sessionLoginClient.send_https_get(url);

		if (result >= 200 && result <= 210){
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
			JsonNode member = node.path("Members"); 
			
			String formatTemplate = " %-25s | %-45s |\n";
			if (member.isArray()) {
				MOut.G(this).println("---------------------------------------------------------------------------");	
				if (member.size() == 0){
					MOut.G(this).println(" None");	
				} 
				for (JsonNode l : member) {		
					// url is overwritten with the member link here, and the controller-kind test
					// below depends on it holding this link.
					url = "https://" + ip + l.path("@odata.id").asText();
					int result2 = sessionLoginClient.send_https_get(url);
					if (result2 >= 200 && result2 <= 210){
						JsonNode pnode = mapper.readTree(sessionLoginClient.getResponseString());	

						JsonNode id = pnode.path("Id");	
						JsonNode manufacturer = pnode.path("Manufacturer");	
						JsonNode model = pnode.path("Model");	
						// findPath returns the first FirmwareVersion anywhere in the member's
						// tree, so the value may come from a nested object rather than the top
						// level.
						JsonNode fwVersion = pnode.findPath("FirmwareVersion");	

						StringBuffer fStr = new StringBuffer();
						fStr.append(String.format(formatTemplate, "ID", id.asText()));
						fStr.append(String.format(formatTemplate, "Manufacturer", manufacturer.asText()));
						fStr.append(String.format(formatTemplate, "Model", model.asText()));
						fStr.append(String.format(formatTemplate, "FirmwareVersion", fwVersion.asText()));
						
						MOut.G(this).println(fStr.toString());						
						MOut.G(this).println("---------------------------------------------------------------------------");					
						
						// Drives are expanded only when the member link contains one of these
						// substrings, matched case-sensitively; other storage members print their
						// summary only. For example, a link ending in /Storage/HA-RAID qualifies.
						if (url.contains("NVMeSSD") ||
								url.contains("HA-RAID") ||
								url.contains("RAIDIntegrated") ||
								url.contains("SATAEmbedded")){
							JsonNode drives = pnode.path("Drives");
							// Iterating a missing Drives field yields no elements, so no drive
							// requests are made.
							for (JsonNode drive : drives){
								String url_drive = "https://" + ip + drive.path("@odata.id").asText();
								int result3 = sessionLoginClient.send_https_get(url_drive);
								if (result3 >= 200 && result3 <= 210){
									JsonNode dnode = mapper.readTree(sessionLoginClient.getResponseString());

									JsonNode d_id = dnode.path("Id");
									JsonNode d_status= dnode.path("Status");
									JsonNode d_state = d_status.path("State");
									JsonNode d_health= d_status.path("Health");
									
									JsonNode d_manufacturer = dnode.path("Manufacturer"); 
									JsonNode d_serial = dnode.path("SerialNumber"); 								
									JsonNode d_led = dnode.path("IndicatorLED"); 
									JsonNode d_mediaType = dnode.path("MediaType");							
									// CapacityBytes is printed as raw text, with no unit
									// conversion.
									JsonNode d_capacity = dnode.path("CapacityBytes");	

									StringBuffer fStr2 = new StringBuffer();
									fStr2.append(String.format(formatTemplate, "ID", d_id.asText()));	
									fStr2.append(String.format(formatTemplate, "State", d_state.asText()));
									fStr2.append(String.format(formatTemplate, "Health", d_health.asText()));									
									fStr2.append(String.format(formatTemplate, "Manufacturer",d_manufacturer.asText()));
									fStr2.append(String.format(formatTemplate, "SerialNumber", d_serial.asText()));
									fStr2.append(String.format(formatTemplate, "IndicatorLED", d_led.asText()));
									fStr2.append(String.format(formatTemplate, "MediaType", d_mediaType.asText()));
									fStr2.append(String.format(formatTemplate, "CapacityBytes", d_capacity.asText()));	
									
									MOut.G(this).print(fStr2.toString());			
									MOut.G(this).println("---------------------------------------------------------------------------");
								}
							}
						}
					}
				}
			}
			// Status 0 does not depend on any member or drive request succeeding.
			statusCode = 0;
		}
		else {
			MOut.G(this).println("redfish/v1/Systems/1/Storage connection failed");				
			statusCode = 149;	
		}
		
	}
}
