/*
 * Prints the name and version of each firmware item that the board's Redfish UpdateService
 * reports. The FirmwareInventory collection is fetched first. Then each member's @odata.id is
 * fetched in turn with the same session client, and one table row is built per member.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class FirmwareInventoryInfoCommand extends RedfishTokenCommand {
    @Override
    public void runCommand() throws Exception {
        String ip = RedfishHttpUtils.getUrlIP(config.getIp());
        String url = "https://" + ip + "/redfish/v1/UpdateService/";
        url = url + "FirmwareInventory";
        int result = sessionLoginClient.send_https_get(url);

        // A 404 is reported as not found (153). Any status from 200 to 210 counts as success, and
        // anything else is a failure (149).
        if ( result == 404){
            MOut.G(this).println("404 not found");
            statusCode = 153;
            return ;
        }
        if (result >= 200 && result <= 210) {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
            JsonNode member = node.path("Members");
            // Name is left-aligned in 30 columns and Version is right-aligned in 40.
            String formatTemplate = " %-30s | %40s \n";
            StringBuffer header = new StringBuffer();
            header.append(String.format(formatTemplate, "Name", "Version"));
            header.append(String.format(formatTemplate, "----", "-----"));
            MOut.G(this).print(header.toString());
            StringBuffer fStr = new StringBuffer();
            if (member.isArray()) {
                for (JsonNode l : member) {
                    url = "https://" + ip + l.path("@odata.id").asText();
                    int result2 = sessionLoginClient.send_https_get(url);

                    // Each member's body is read straight after its own request. Members that
                    // answer outside 200 to 210 are left out of the table.
                    if (result2 >= 200 && result2 <= 210) {
                        try {
                            JsonNode inventory = mapper.readTree(sessionLoginClient.getResponseString());
                            JsonNode name = inventory.path("Name");
                            JsonNode versionNumber = inventory.path("Version");
                            fStr.append(String.format(formatTemplate, name.asText(), versionNumber.asText()));
                        }
                         catch (JsonParseException ex) {
                            if (GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL != 0) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                // Rows are collected and printed in one piece after every member request, while
                // the header is printed before the first one.
                MOut.G(this).println(fStr.toString());
                statusCode = 0;
            }
        } else {
            printFailMessage(result, sessionLoginClient.getResponseString());
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
}
