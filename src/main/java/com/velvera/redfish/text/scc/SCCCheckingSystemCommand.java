/*
 * Prints a summary of the Systems/1 Redfish resource: state and health from the nested Status
 * object, boot override settings from Boot, and identity fields such as BIOS version, serial
 * number and UUID. A response counts as successful for status 200 through 210; any other status
 * prints a connection failure and sets 149. On success the outcome depends only on the UUID: 0
 * when it is present and 149 when it is missing or empty.
 */
package com.velvera.redfish.text.scc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class SCCCheckingSystemCommand extends RedfishTokenCommand {

	@Override
	public void runCommand() throws Exception {
		
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "https://" + ip + "/redfish/v1/Systems/1/";

		int result = sessionLoginClient.send_https_get(url);
		
		if (result >= 200 && result <= 210){
			ObjectMapper mapper = new ObjectMapper();
			// The session client keeps the last response body, which is parsed here once for all
			// fields.
			JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());

			JsonNode status = node.path("Status");
			JsonNode state = status.path("State");	
			JsonNode health = status.path("Health");

			JsonNode systemType = node.path("SystemType");

			// path on a missing Boot object yields a missing node, so its three override fields
			// print as empty text instead of throwing.
			JsonNode boot = node.path("Boot");		
			JsonNode bootEnabled = boot.path("BootSourceOverrideEnabled");		
			JsonNode bootTarget = boot.path("BootSourceOverrideTarget");	
			JsonNode bootMode = boot.path("BootSourceOverrideMode");	
			
			JsonNode biosver = node.path("BiosVersion");		
			JsonNode manufacturer = node.path("Manufacturer");	
			JsonNode model = node.path("Model");	
			JsonNode serialNumber = node.path("SerialNumber");
			JsonNode partNumber = node.path("PartNumber");
			JsonNode sku = node.path("SKU");
			JsonNode uid = node.path("IndicatorLED");			
			JsonNode UUID = node.path("UUID");
			
			MOut.G(this).println("---------------------------------------------------------------------------");
			String formatTemplate = " %-25s | %-45s |\n";
			StringBuffer fStr = new StringBuffer();
			
			fStr.append(String.format(formatTemplate, "State", state.asText()));
			fStr.append(String.format(formatTemplate, "Health", health.asText()));
			fStr.append(String.format(formatTemplate, "SystemType", systemType.asText()));
			fStr.append(String.format(formatTemplate, "BootSourceOverrideEnabled", bootEnabled.asText()));
			fStr.append(String.format(formatTemplate, "BootSourceOverrideTarget", bootTarget.asText()));
			fStr.append(String.format(formatTemplate, "BootSourceOverrideMode", bootMode.asText()));
			
			fStr.append(String.format(formatTemplate, "BiosVersion", biosver.asText()));
			fStr.append(String.format(formatTemplate, "Manufacturer", manufacturer.asText()));
			fStr.append(String.format(formatTemplate, "Model", model.asText()));
			fStr.append(String.format(formatTemplate, "SerialNumber", serialNumber.asText()));
			fStr.append(String.format(formatTemplate, "PartNumber", partNumber.asText()));
			fStr.append(String.format(formatTemplate, "SKU", sku.asText()));
			fStr.append(String.format(formatTemplate, "IndicatorLED", uid.asText()));
			fStr.append(String.format(formatTemplate, "UUID", UUID.asText()));
			
			// The full table is printed before the UUID check, so a failing run still shows every
			// field.
			MOut.G(this).print(fStr.toString());			
			MOut.G(this).println("---------------------------------------------------------------------------");

			// isNull catches an explicit JSON null. A missing UUID reads as empty text and is
			// caught by the length test, e.g. a response without UUID yields "" and status 149.
			if ( (UUID.isNull()) || (UUID.asText().length() == 0) ){
				MOut.G(this).println("Fail. System UUID missing in redfish/v1/Systems/1");
				statusCode = 149;
			}
			else 
				statusCode = 0;
		}
		else {
			MOut.G(this).println("redfish/v1/Systems/1 connection failed");				
			statusCode = 149;	
		}
		
	}
}
