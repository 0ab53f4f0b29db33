/*
 * Shows or sets whether SNMPv2c community strings are hidden, through the HideCommunityStrings
 * property of the NetworkProtocol resource. Both modes require the device GUID check. With no
 * argument it GETs the resource and prints hide or show mode, followed by the usage text. With 0
 * or 1 it first confirms that overall SNMP and SNMPv2c are enabled, then PATCHes the property.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class SNMPv2CommunityModeCommand extends SNMPBaseCommand {

    private int status;

    @Override
    public boolean preValidate() {
        // An absent argument means query mode; a present first argument must parse to 0 (hide) or
        // 1 (show), and anything else prints Invalid parameters and the usage.
        if (super.getParameters() == null || super.getParameters().length < 1) {
            return true;
        }
        else {
            try {
                status = Integer.valueOf(super.getParameters()[0]).intValue();
                if (SNMP_STATUS_DISABLE <= status && status <= SNMP_STATUS_ENABLE) {
                    return true;
                }
            }
            catch (Exception e) {}
            MOut.G(this).println("Invalid parameters");
            usage();
            return false;
        }
    }

    @Override
    public void runCommand() throws Exception {
        if (!isProtocolSupported()) {
            return;
        }

        RedfishHttpUtils redfishHttpUtils = new RedfishHttpUtils();
        String uri = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
        + REDFISH_MANAGERS_NETWORK_PROTOCOL_URL;

        if (super.getParameters() == null || super.getParameters().length < 1) {
            int code = redfishHttpUtils.sendRedfishGet(config, uri);
            HTTP_CALLBACK checkStatusCallback = () -> {
                HashMap<String, String> snmpMap = redfishHttpUtils.getEntry();
                String mode = snmpMap.get(REDFISH_SNMP_PROTOCOL_HIDE_COMMUNITY);
                if (mode != null) {
                    // Any value equal to true ignoring case reads as hidden; a missing property
                    // prints Empty instead.
                    if (mode.equalsIgnoreCase("true")) {
                        MOut.G(this).println("Community string is in hide mode");
                    }
                    else {
                        MOut.G(this).println("Community string is in show mode");
                    }
                }
                else {
                    MOut.G(this).println("Empty");
                }
                MOut.G(this).println("");
                usage();
            };
            statusCode = statusCodeHandler(checkStatusCallback, code, redfishHttpUtils.getRedfishResponse());
        }
        else {
            // Each check issues its own GET, so setting the mode costs two reads before the PATCH.
            if (isProtocolEnabled(redfishHttpUtils, REDFISH_SNMP_PROTOCOL_ENABLED) == false
                || isProtocolEnabled(redfishHttpUtils, REDFISH_SNMP_PROTOCOL_ENABLED_V2) == false) {
                return;
            }

            // The argument is inverted: 1 (show) sends HideCommunityStrings false, and 0 (hide)
            // sends true.
            String requestBody = "{\"SNMP\": {\"HideCommunityStrings\": "
                + (status == SNMP_STATUS_ENABLE ? "false" : "true") + "}}";
            HTTP_CALLBACK patchActionCallback = () -> {
                MOut.G(this).println("Done");
            };
            int code = redfishHttpUtils.sendRedfishPatch(config, uri, requestBody);
            statusCode = statusCodeHandler(patchActionCallback, code, redfishHttpUtils.getRedfishResponse());
        }
    }

    private void usage() {
        // The Hide and Show lines print 0 and 1, matching the values preValidate accepts.
        String usage = "Usage: redfish eventService snmp snmpv2 communityString [mode]\n       Hide : "
        + SNMP_STATUS_DISABLE + "\n       Show : " + SNMP_STATUS_ENABLE;
        MOut.G(this).println(usage);
    }
}
