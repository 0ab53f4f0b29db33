/*
 * Fetches a multi-node chassis collection over Redfish and prints a bordered table of details for
 * each node in it. The session client inherited from RedfishTokenCommand sends every GET and holds
 * the last response body, so each body is parsed before the next request is sent. The result is
 * reported through statusCode: 153 when the collection returns 404, 149 for any other non-success
 * status, and 0 once the Members array has been walked.
 */
package com.velvera.ipmi.text;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

import javax.net.ssl.HttpsURLConnection;

public class SBBInfoCommand extends RedfishTokenCommand {

	@Override
	public void runCommand() throws Exception {
		// The normalised host is reused to build both the collection URL and every member URL
		// below.
		String ip = RedfishHttpUtils.getUrlIP(config.getIp());
		String url = "https://" + ip + "/redfish/v1/Chassis/1/" + "Oem/"+ "Velvera/" + "MultiNodes/";
		// The return value is the HTTP status; the body is read separately from the client with
		// getResponseString.
		int result = sessionLoginClient.send_https_get(url);
		
		// A 404 on the collection means the resource is absent on this device, which is reported
		// with its own status code.
		if (result == HttpsURLConnection.HTTP_NOT_FOUND) {
			MOut.G(this).println("This device is not supported");
			statusCode = 153;
		} else {
			// Success is the inclusive range 200 to 210, so 204 counts but 211 does not.
			if (result >= 200 && result <= 210) {
				ObjectMapper mapper = new ObjectMapper();
				JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
				JsonNode member = node.path("Members");
				// If Members is absent or not an array, path returns a node for which isArray is
				// false, nothing is printed, and statusCode keeps whatever value it already had.
				if (member.isArray()) {
					for (JsonNode l : member) {
						// Each @odata.id holds a server-relative path, so it is appended straight
						// after the host.
						url = "https://" + ip + l.path("@odata.id").asText();
						int result2 = sessionLoginClient.send_https_get(url);
						// A member whose GET fails is skipped with no message, and the loop moves
						// on to the next one.
						if (result2 >= 200 && result2 <= 210) {
							try {
								// The body must be read here, before the next loop pass sends
								// another GET and replaces it.
								JsonNode system = mapper.readTree(sessionLoginClient.getResponseString());
								JsonNode name = system.path("Name");
								JsonNode ipv4 = system.path("IPv4Address");
								JsonNode uid = system.path("UID");
								JsonNode power = system.path("PowerStatus");
								JsonNode dc = system.path("DCOutputPower");
								JsonNode current = system.path("OutputCurrent");
								JsonNode biosver = system.path("BIOSVersion");
								JsonNode bmcver = system.path("BMCVersion");
								JsonNode cpldver = system.path("CPLDVersion");
								JsonNode mac = system.path("BMCMAC");
								
								MOut.G(this).println("---------------------------------------------------------------------------");
								// Labels are left-aligned and padded to 25 characters and values
								// to 45, so "UID" and its value form one fixed-width row between
								// bars.
								String formatTemplate = " %-25s | %-45s |\n";
								StringBuffer fStr = new StringBuffer();
								fStr.append(String.format(formatTemplate, "Name", name.asText()));
								fStr.append(String.format(formatTemplate, "IPv4", ipv4.asText()));
								fStr.append(String.format(formatTemplate, "UID", uid.asText()));
								fStr.append(String.format(formatTemplate, "PowerStatus", power.asText()));
								fStr.append(String.format(formatTemplate, "BIOS Version", biosver.asText()));
								fStr.append(String.format(formatTemplate, "BMC Version", bmcver.asText()));
								fStr.append(String.format(formatTemplate, "CPLD Version", cpldver.asText()));
								fStr.append(String.format(formatTemplate, "MAC", mac.asText()));
								fStr.append(String.format(formatTemplate, "DC Output Power", dc.asText()));
								fStr.append(String.format(formatTemplate, "Output Current", current.asText()));
								MOut.G(this).print(fStr.toString());
								MOut.G(this).println("---------------------------------------------------------------------------");
							} catch (JsonParseException ex) {
								// A malformed member body drops only that member's table, and the
								// stack trace prints only when the debug level is nonzero.
								if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL != 0) ex.printStackTrace();
							}
						}
					}
					// Zero is set even if some members failed or were skipped.
					statusCode = 0;
				}
			} else {
				// printFailMessage comes from the parent class and receives the status and the raw
				// body.
				printFailMessage(result, sessionLoginClient.getResponseString());
				MOut.G(this).println("Failed");
				statusCode = 149;
			}
		}
	}
}
