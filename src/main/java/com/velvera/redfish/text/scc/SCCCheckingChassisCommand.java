/*
 * Fetches chassis 1 over the token session client and prints its asset tag, serial number and
 * indicator LED state as a small table. On a success status the JSON response is parsed with
 * Jackson and statusCode becomes 0; otherwise a connection failure message is printed and
 * statusCode becomes 0x95.
 */
package com.velvera.redfish.text.scc;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class SCCCheckingChassisCommand extends RedfishTokenCommand {

    /**
     * Main function of this feature.
     *
     * @throws Exception occur exeption
     */
    @Override
    public void runCommand() throws Exception {

        String ip = RedfishHttpUtils.getUrlIP(config.getIp());
        String url = "https://" + ip + "/redfish/v1/Chassis/1/";

        int result = sessionLoginClient.send_https_get(url);
        // Only statuses 200..210 count as success; any other status takes the failure branch.
        if (result >= 200 && result <= 210) {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode node = mapper.readTree(sessionLoginClient.getResponseString());
            // path() yields a missing node for an absent field, and its asText() is an empty
            // string, so a missing property prints as a blank cell instead of failing.
            JsonNode asset = node.path("AssetTag");
            JsonNode uid = node.path("IndicatorLED");
            JsonNode serialNumber = node.path("SerialNumber");         
            MOut.G(this).println("---------------------------------------------------------------------------");
            // Pads labels to 25 characters and values to 45; longer values are not truncated and
            // simply widen their row.
            String formatTemplate = " %-25s | %-45s |\n";
            StringBuffer fStr = new StringBuffer();
            fStr.append(String.format(formatTemplate, "AssetTag", asset.asText()));
            fStr.append(String.format(formatTemplate, "SerialNumber", serialNumber.asText()));
            fStr.append(String.format(formatTemplate, "IndicatorLED", uid.asText()));
            MOut.G(this).print(fStr.toString());
            MOut.G(this).println("---------------------------------------------------------------------------");
            statusCode = 0;
        } else {
            MOut.G(this).println("redfish/v1/Chassis/1 connection failed");
            statusCode = 0x95;
        }
    }
}
