/*
 * Shows or sets the BMC's RADIUS authentication settings through a vendor OEM Redfish resource.
 * preValidate accepts either no arguments or exactly four (authentication flag, port, server,
 * secret) and stores the flag in status, which runCommand later writes. With no arguments,
 * runCommand GETs the resource and prints a table with the secret masked. With arguments, it first
 * reads the current state; when RADIUS is already on or is being turned on, it uses the
 * session-login client to check that neither LDAP nor Active Directory is enabled, then sends a
 * PATCH. Exit codes are 0 for success, 153 for an unsupported device and 149 for any failure.
 */
package com.velvera.redfish.text;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.BasicAuthClient;
import com.velvera.redfish.RedfishHttpUtils;
import com.velvera.redfish.RedfishTokenCommand;

public class RadiusCommand extends RedfishTokenCommand {
    /**
     * Requested RADIUS state from parameters[0]; it is set only when four parameters are given and
     * the flag parses.
     */
    boolean status;

    @Override
    public boolean preValidate() {
        // No parameters means display mode, so there is nothing to check.
        if (parameters == null)
            return true;
        if (parameters.length != 4) {
            printUsage();
            return false;
        }

        // validate authentication
        try {
            // Byte.parseByte throws NumberFormatException for non-numbers and for values outside
            // -128..127, which is handled below; e.g. "2" parses but fails the 0/1 check.
            byte authentication = Byte.parseByte(parameters[0]);
            if (!(authentication == 0 || authentication == 1)) {
                MOut.G(this).println("authentication should be 0 or 1");
                return false;
            }
            status = (authentication == 1);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("authentication should be 0 or 1");
            printUsage();
            return false;
        }
        // validate port number
        int tempPort;
        try {
            tempPort = Integer.parseInt(parameters[1]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("port should be number");
            printUsage();
            return false;
        }
        // Ports outside 1..65535 are rejected; the server and secret arguments are not checked
        // here.
        if (!(tempPort >= 1 && tempPort <= 65535)) {
            MOut.G(this).println("port should be 1-65535");
            printUsage();
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        // Devices whose GUID marks them as before X12 get 153 before any HTTP request.
        byte [] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (IPMIMessagingCommand.isBeforeX12(guid)) {
            MOut.G(this).println("This device is not supported");
            statusCode = 153;
            return;
        }
        String url = new StringBuilder().append("https://")
                .append(RedfishHttpUtils.getUrlIP(config.getIp()))
                .append("/redfish/v1/Managers/1/")
                .append("Oem/")
                .append("Velvera/")
                .append("RADIUS").toString();
        BasicAuthClient bc = new BasicAuthClient(config);
        if(parameters == null){
            int result = bc.send_https_get(url);

            // Any code from 200 to 210 counts as success, here and in the other requests of this
            // command.
            if(result >= 200 && result <= 210){
                ObjectMapper mapper = new ObjectMapper();
                JsonNode node = mapper.readTree(bc.getResponseString());

                // Get Service Enabled
                JsonNode ServiceEnabled = node.path("RadiusEnabled");
                JsonNode server = node.path("RadiusServer");
                JsonNode port = node.path("RadiusPortNumber");
                boolean isEnable = ServiceEnabled.asBoolean();

                String formatServer = " %-50s | %20s \n";
                StringBuffer header = new StringBuffer();
                header.append(String.format(formatServer, "Item", "Value"));
                header.append(String.format(formatServer, "----", "-----"));

                // The secret is never read from the response; a fixed mask is printed in its
                // place.
                MOut.G(this).printf(formatServer, "RADIUS Enabled", ServiceEnabled.asBoolean());
                MOut.G(this).printf(formatServer, "Port",port.asText());
                MOut.G(this).printf(formatServer, "IP Address", server.asText());
                MOut.G(this).printf(formatServer, "Secret", "*****");
                MOut.G(this).println();
                // Usage is printed after the table, so display mode also shows how to change the
                // settings.
                printUsage();

                statusCode = 0;
            }else{
                printFailMessage(result, bc.getResponseString());
                statusCode = 149;
            }

        }else{
            // The current state is fetched even when setting, because it decides whether anything
            // is sent.
            int result = bc.send_https_get(url);
            ObjectMapper mapper = new ObjectMapper();
            if (result >= 200 && result <= 210) {
                JsonNode node = mapper.readTree(bc.getResponseString());

                // Get Service Enabled
                JsonNode ServiceEnabled = node.path("RadiusEnabled");
                boolean isEnable = ServiceEnabled.asBoolean();
                // Proceeds when RADIUS is already on or is being turned on; when both are false,
                // nothing is sent and the command still reports success.
                if (isEnable || status) {
                    String urlAccountService = new StringBuilder().append("https://")
                            .append(RedfishHttpUtils.getUrlIP(config.getIp()))
                            .append("/redfish/v1/AccountService/").toString();

                    // This GET uses the inherited session-login client, not the basic-auth client
                    // used for the RADIUS resource.
                    result = this.sessionLoginClient.send_https_get(urlAccountService);

                    boolean isLDAPEnable = false;
                    boolean isADEnable =  false;
                    if (result >= 200 && result <= 210) {
                        mapper = new ObjectMapper();
                        node = mapper.readTree(this.sessionLoginClient.getResponseString());

                        // Missing LDAP or ActiveDirectory nodes read as false through asBoolean,
                        // so only an explicit true blocks the change.
                        JsonNode LDAP = node.path("LDAP");
                        JsonNode LDAPServiceEnabled = LDAP.path("ServiceEnabled");
                        isLDAPEnable = LDAPServiceEnabled.asBoolean();

                        JsonNode ActiveDirectory = node.path("ActiveDirectory");
                        JsonNode ADServiceEnabled = ActiveDirectory.path("ServiceEnabled");
                        isADEnable = ADServiceEnabled.asBoolean();
                    }else{
                        printFailMessage(result, this.sessionLoginClient.getResponseString());
                        MOut.G(this).println("Failed");
                        statusCode = 149;
                        return;
                    }

                    // RADIUS can't be set while LDAP or AD is on; LDAP is checked first, and
                    // either case returns 149 without a PATCH.
                    if (isLDAPEnable) {
                        MOut.G(this).println("LDAP is currently enabled. Please disable it and then re-enable radius.");
                        statusCode = 149;
                        return;
                    }else if(isADEnable) {
                        MOut.G(this).println("AD is currently enabled. Please disable it and then re-enable radius.");
                        statusCode = 149;
                        return;
                    }
                    // server and secret are written as escaped JSON strings
                    String body = "{"
                            +"\"" + "RadiusEnabled" + "\":" + status +"," + "\""
                            + "RadiusServer" + "\":" + mapper.writeValueAsString(parameters[2]) + "," + "\""
                            + "RadiusPortNumber" + "\":" + parameters[1] + ","+ "\""
                            + "RadiusSecret" + "\":" + mapper.writeValueAsString(parameters[3])
                            + "}";

                    // E.g. arguments 1 1812 srv key give
                    // {"RadiusEnabled":true,"RadiusServer":"srv","RadiusPortNumber":1812,"RadiusSecret":"key"};
                    // the port goes in unquoted, which the integer check in preValidate allows.
                    result = bc.send_https_patch(url, body);

                    if (result >= 200 && result <= 210) {
                        MOut.G(this).println("Done");
                        statusCode = 0;
                    } else {
                        printFailMessage(result, bc.getResponseString());
                        statusCode = 149;
                    }
                }else{
                    MOut.G(this).println("Radius is currently disabled already.");
                    statusCode = 0;
                }

            } else {
                printFailMessage(result, bc.getResponseString());
                statusCode = 149;
            }
        }
    }

    public void printUsage() {
        String usage = "Usage: redfish accountService radius [<authentication> <port> <ip address> <secret>]\n" +
                "For authentication:\n" +
                "On  : 1\n" +
                "Off : 0\n" +
                "* The port number should be 1-65535";

        MOut.G(this).println(usage);
    }
}
