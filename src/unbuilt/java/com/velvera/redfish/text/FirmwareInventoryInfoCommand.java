/*
 * Lists firmware names and versions from the Redfish firmware inventory. It fetches the
 * collection, then fetches each member's own address and prints one row per member that answers
 * with success. A 404 on the collection sets 0x99, and other failures print the reply and set
 * 0x95. If Members is not an array, only the header prints and statusCode is left untouched.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishTokenCommand;

public class FirmwareInventoryInfoCommand extends RedfishTokenCommand {

	@Override
	public void runCommand() throws Exception {
		String url = "https://" + config.getIp()
				+ "/redfish/v1/UpdateService/"
				+ "FirmwareInventory";

		int result = sessionLoginClient.send_https_get(url);

		if (result == 404) {
			MOut.G(this).println("404 not found");
			statusCode = 0x99;
			return;
		}
		// Any code from 200 to 210 counts as success, so 204 also reaches the JSON parsing.
		if (result >= 200 && result <= 210) {

			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(sessionLoginClient
					.getResponseString());
			JsonNode member = node.path("Members");

			String formatTemplate = " %-30s | %40s \n";
			StringBuffer header = new StringBuffer();
			header.append(String.format(formatTemplate, "Name", "Version"));
			header.append(String.format(formatTemplate, "----", "-----"));

			MOut.G(this).print(header.toString());
			StringBuffer fStr = new StringBuffer();

			if (member.isArray()) {
				// Fetch each inventory entry and print its name and version
				for (JsonNode entry : member) {
					url = "https://" + config.getIp()
							+ entry.path("@odata.id").asText();

					// The same client is reused, so its response string now belongs to this entry;
					// that is why the collection had to be parsed before the loop. Entries that
					// fail are skipped with no message.
					int entryResult = sessionLoginClient.send_https_get(url);

					if (entryResult >= 200 && entryResult <= 210) {
						JsonNode inventory = mapper.readTree(sessionLoginClient.getResponseString());
						JsonNode name = inventory.path("Name");
						JsonNode versionNumber = inventory.path("Version");
						fStr.append(String.format(formatTemplate, name.asText(), versionNumber.asText()));
					}
				}

				MOut.G(this).println(fStr.toString());
				statusCode = 0;
			}
		} else {
			printFailMessage(result, sessionLoginClient.getResponseString());
			MOut.G(this).println("Failed");
			statusCode = 0x95;
		}

	}

}
