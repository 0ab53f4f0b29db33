/*
 * Creates or updates an SNMPv1 trap subscription through the Redfish EventService. preValidate
 * treats three arguments as an add and four as an update whose first argument is a subscription
 * number, stores argOffset and isNewSubscription, and checks the severity and destination with
 * inherited validators. runCommand then uses those fields to pick the add or legacy template,
 * fills it with severity, destination and escaped trap community, and POSTs to the Subscriptions
 * collection or PATCHes the numbered member.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;

/**
 * Represents the "redfish eventService alert setSNMPv1" command.
 * SNMPv1
 */
public class AlertSetSNMPv1Command extends AlertSetBaseCommand {

    /**
     * Template for adding via POST. Placeholder order: severities, destination, trap community.
     * Backslashes and quotes in the community string are escaped by runCommand.
     */
    public static final String JSON_TEMPLATE = "{" +
            "\"Oem\":{\"Velvera\":{\"EnableSubscription\":true}}," +
            "\"Severities\":[%s]," +
            "\"Protocol\":\"SNMPv1\"," +
            "\"Destination\":\"%s\"," +
            "\"SNMP\":{\"TrapCommunity\":\"%s\"}" +
            "}";

    /**
     * Update body; it carries one severity string in the Oem block instead of a Severities array
     * and always sets EventTypes to Alert.
     */
    public static final String JSON_LEGACY_TEMPLATE = "{" +
            "\"Oem\":{\"Velvera\":{\"EnableSubscription\":true,\"Severity\":\"%s\"}}," +
            "\"Protocol\":\"SNMPv1\"," +
            "\"Destination\":\"%s\"," +
            "\"SNMP\":{\"TrapCommunity\":\"%s\"}," +
            "\"EventTypes\":[\"Alert\"]" +
            "}";

    /**
     * Index of the severity argument, set by preValidate: 1 when a subscription number comes first
     * and 0 otherwise.
     */
    private int argOffset = 0;
    /**
     * Chooses both the template and the HTTP method in runCommand; it is only meaningful after
     * preValidate has returned true.
     */
    private boolean isNewSubscription = false;

    @Override
    public boolean preValidate() {
        final int MIN_ARGS = 3; // <severity> <destination> <community>
        final int MAX_ARGS = 4; // <number> <severity> <destination> <community>
        if (null == parameters || parameters.length < MIN_ARGS || parameters.length > MAX_ARGS) {
            MOut.G(this).println("Wrong number of arguments (expected 3 to add, 4 to update).");
            printUsage();
            return false;
        }

        if (parameters.length == MAX_ARGS) {
            if (!isValidNumber(parameters[0])) {
                MOut.G(this).println("Invalid number '" + parameters[0] + "'");
                printUsage();
                return false;
            }
            argOffset = 1;
            isNewSubscription = false;
        } else {
            argOffset = 0;
            isNewSubscription = true;
        }

        if (!isValidSeverity(parameters[argOffset], isNewSubscription)) {
            if (isNewSubscription) {
                MOut.G(this).println("Invalid severity '" + parameters[argOffset] + "'. Use '0', '1', '2', or comma-list (e.g. '0,1')");
            } else {
                MOut.G(this).println("Invalid severity '" + parameters[argOffset] + "'. Use '0', '1', or '2'");
            }
            printUsage();
            return false;
        }
        // Only the destination is checked here; the trap community is sent as given apart from
        // escaping.
        if (!isValidDestination(parameters[argOffset + 1])) {
            MOut.G(this).println("Invalid destination '" + parameters[argOffset + 1] + "'.");
            printUsage();
            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isSupported(config)) {
            MOut.G(this).println("This device is not supported");
            this.statusCode = 153;
            return;
        }

        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) +
                "/redfish/v1/" + "EventService/Subscriptions/";
        // An add takes a severity list such as "0,1", while an update takes one severity.
        String Severities = isNewSubscription ? getSeverities(parameters[argOffset]) : getSeverity(parameters[argOffset]);
        String Destination = parameters[argOffset + 1];
        // Backslashes are doubled before quotes are escaped, so a community of a"b is sent as
        // a\"b.
        String TrapCommunity = parameters[argOffset + 2].replace("\\", "\\\\").replace("\"", "\\\"");
        String template = isNewSubscription ? JSON_TEMPLATE : JSON_LEGACY_TEMPLATE;
        // Both templates take the same placeholder order, so one format call serves both.
        String jsonData = String.format(template, Severities, Destination, TrapCommunity);
        if (isNewSubscription) {
            runPostCommand(url, jsonData);

        } else {
            // Only updates address a member URL, appending the number after the trailing slash.
            url += parameters[0];
            runPatchCommand(url, jsonData);
        }
    }

    private void printUsage() {
        MOut.G(this).println("Usage:");
        MOut.G(this).println(" Add a new alert (auto-detected; recommended):");
        MOut.G(this).println("   redfish eventService alert setSNMPv1 <severity> <destination> <trap community>");
        MOut.G(this).println(" Update an existing alert (fixed-slot legacy firmware only):");
        MOut.G(this).println("   redfish eventService alert setSNMPv1 <number> <severity> <destination> <trap community>");
        MOut.G(this).println("Severity:");
        MOut.G(this).println(" Information : 0");
        MOut.G(this).println(" Warning     : 1");
        MOut.G(this).println(" Critical    : 2");
        MOut.G(this).println(" Multiple values (e.g. 0,1): only when adding a new alert");
        MOut.G(this).println("Destination:");
        MOut.G(this).println(" IPv4, IPv6, Domain, or snmp:// URL with optional :Port");
        MOut.G(this).println(" e.g. 192.168.1.1, snmp://[2001:db8::1]:162, snmp://host.example.com");
    }
}
