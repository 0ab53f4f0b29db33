/*
 * Reads the NetworkProtocol resource once and prints a boxed text report. The report shows the
 * overall SNMP state, and only on devices that pass isProtocolSupported it also shows the SNMPv2
 * state with one row per community entry and the SNMPv3 state with its auth and privacy protocols.
 * The GET runs first. The report is built in a callback handed to statusCodeHandler along with the
 * status code and response, and that method's result becomes statusCode.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;
import java.util.List;

public class SNMPListCommand extends SNMPBaseCommand {

    @Override
    public void runCommand() throws Exception {

        final RedfishHttpUtils redfishHttpUtils = new RedfishHttpUtils();

        RedfishCommand.HTTP_CALLBACK checkStatusCallback = () -> {
            // Both reads use the response stored by the GET at the end of runCommand; the list
            // holds the community entries under the SNMP node and may be null.
            HashMap<String, String> snmpMap = redfishHttpUtils.getEntry();
            List<HashMap<String, String>> settingMapList = redfishHttpUtils.getEntryListInNode(REDFISH_SNMP_PROTOCOL_ROOT);

            StringBuffer message = new StringBuffer();
            // Row layouts: label padded to 20 and value to 42; then ID right-aligned in two
            // columns followed by name, community and mode; then an indented label and value for
            // the v3 sub-rows.
            final String TEMPLATE_1 = "| %-20s | %-42s|%n";
            final String TEMPLATE_2 = "  |%2s | %-14s | %-23s | %-16s|%n";
            final String TEMPLATE_3 = "  | %-18s | %-42s|%n";

            final String STATUS_ON = "on";
            final String STATUS_OFF = "off";
            final String STATUS_HIDE = "HIDE";
            final String STATUS_SHOW = "SHOW";

            final String FIELD_SNMP = "SNMP";
            final String FIELD_SNMPv2 = "SNMPv2";
            final String FIELD_SNMPv3 = "SNMPv3";
            final String FIELD_ID = "ID";
            final String FIELD_NAME = REDFISH_SNMP_PROTOCOL_NAME;
            final String FIELD_COMM = "Community String";
            final String FIELD_ACCESS_MODE = "Access Mode";
            final String FIELD_AUTH_PROTOCOL = "Auth Protocol";
            final String FIELD_PRIV_PROTOCOL = "Private Protocol";

            String snmpEnable = snmpMap.get(REDFISH_SNMP_PROTOCOL_ENABLED);
            // A null value shows as blank, the exact text true as on, and any other value as off.
            snmpEnable = snmpEnable != null ? (snmpEnable.equals("true") ? STATUS_ON : STATUS_OFF) : "";

            String snmpv2Enable = snmpMap.get(REDFISH_SNMP_PROTOCOL_ENABLED_V2);
            snmpv2Enable = snmpv2Enable != null ? (snmpv2Enable.equals("true") ? STATUS_ON : STATUS_OFF) : "";

            String snmpv3Enable = snmpMap.get(REDFISH_SNMP_PROTOCOL_ENABLED_V3);
            snmpv3Enable = snmpv3Enable != null ? (snmpv3Enable.equals("true") ? STATUS_ON : STATUS_OFF) : "";

            String snmpv2ModeValue = snmpMap.get(REDFISH_SNMP_PROTOCOL_HIDE_COMMUNITY);
            // The raw HideCommunityStrings value is kept for the row loop; here it only picks the
            // HIDE or SHOW tag shown in the column header.
            String snmpv2Mode = snmpv2ModeValue != null ? (snmpv2ModeValue.equals("true") ? STATUS_HIDE : STATUS_SHOW) : "";

            String auth = snmpMap.get(REDFISH_SNMP_PROTOCOL_AUTH);
            String priv = snmpMap.get(REDFISH_SNMP_PROTOCOL_PRIV);

            // Full names become short labels, so HMAC_SHA96 shows as SHA, or SHA96 under the
            // GlobalDefine flag, and a missing value shows blank.
            auth = getProtocolAbbr(auth);
            priv = getProtocolAbbr(priv);

            message.append("+------------------------------------------------------------------+\n");
            message.append(String.format(TEMPLATE_1, FIELD_SNMP, snmpEnable));
            message.append("+------------------------------------------------------------------+\n");
            // The silent probe sets statusCode to 153 on rejection, but if statusCodeHandler runs
            // this callback, the later assignment of its return value in runCommand replaces that
            // 153.
            if (isProtocolSupported(false)) {
                message.append("\n");

                message.append("+------------------------------------------------------------------+\n");
                message.append(String.format(TEMPLATE_1, FIELD_SNMPv2, snmpv2Enable));
                // When there is no community list, only the closing border is drawn, with no
                // header row.
                if (settingMapList == null || settingMapList.isEmpty()) {
                    message.append("+------------------------------------------------------------------+\n");
                }
                else {
                    message.append("+------------------------------------------------------------------+\n");

                    message.append(String.format(TEMPLATE_2, 
                        FIELD_ID, 
                        FIELD_NAME, 
                        FIELD_COMM + " [" + snmpv2Mode + "]", 
                        FIELD_ACCESS_MODE));

                    message.append("  +================================================================+\n");

                    for (int idx = 0; idx < settingMapList.size(); idx++) {
                        HashMap<String, String> item = settingMapList.get(idx);
                        String mode = null;
                        String accessMode = item.get(REDFISH_SNMP_PROTOCOL_ACCESS_MODE);
                        // When strings are hidden, compared ignoring case, the community column is
                        // left blank for every row.
                        String community = snmpv2ModeValue != null && snmpv2ModeValue.equalsIgnoreCase("true") ? "" : item.get(REDFISH_SNMP_PROTOCOL_COMM);
                        if (accessMode != null) {
                            // Full displays as ReadWrite and any other present value as ReadOnly;
                            // a missing mode shows blank.
                            mode = accessMode.equals(REDFISH_SNMP_PROTOCOL_ACCESS_FULL) ? REDFISH_SNMP_PROTOCOL_READ_WRITE : REDFISH_SNMP_PROTOCOL_READ_ONLY;
                        }
                        else {
                            mode = "";
                        }
                        message.append(String.format(TEMPLATE_2, 
                            String.valueOf(idx), 
                            item.get(REDFISH_SNMP_PROTOCOL_NAME), 
                            community,
                            mode));
                    }

                    message.append("  +----------------------------------------------------------------+\n");
                }

                message.append("\n");

                message.append("+------------------------------------------------------------------+\n");
                message.append(String.format(TEMPLATE_1, FIELD_SNMPv3, snmpv3Enable));
                message.append("+------------------------------------------------------------------+\n");
                message.append(String.format(TEMPLATE_3, FIELD_AUTH_PROTOCOL, auth));
                message.append(String.format(TEMPLATE_3, FIELD_PRIV_PROTOCOL, priv));
                message.append("  +----------------------------------------------------------------+\n");
            }

            MOut.G(this).println(message.toString());
        };

        String uri = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
        + REDFISH_MANAGERS_NETWORK_PROTOCOL_URL;
        // The callback above only reads redfishHttpUtils, so it depends on this GET having filled
        // it first.
        int code = redfishHttpUtils.sendRedfishGet(config, uri);
        super.statusCode = super.statusCodeHandler(checkStatusCallback, code, redfishHttpUtils.getRedfishResponse());
    }
}
