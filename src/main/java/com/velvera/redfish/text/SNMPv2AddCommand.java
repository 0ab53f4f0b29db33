/*
 * Adds one SNMPv2c community entry built from three arguments: name, community string, and access
 * mode 0 or 1. runCommand checks the device GUID, then confirms that overall SNMP and SNMPv2c are
 * enabled, with each check issuing its own GET. It then builds the PATCH body from the community
 * list in the last GET response still held by the shared RedfishHttpUtils.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;
import java.util.List;

public class SNMPv2AddCommand extends SNMPBaseCommand {

    @Override
    public boolean preValidate() {
        if (super.getParameters() == null || super.getParameters().length < 3) {
            MOut.G(this).println("Not enough actual parameters");
        }
        else {
            try {
                // Only the third argument is range-checked; name and community are taken as given,
                // and any extra arguments are ignored.
                int mode = Integer.valueOf(super.getParameters()[2]);
                if (0 <= mode && mode <= 1) {
                    return true;
                }
            }
            catch (Exception e) {}
            MOut.G(this).println("Invalid parameters");
        }
        usage();
        return false;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isProtocolSupported()) {
            return;
        }

        RedfishHttpUtils redfishHttpUtils = new RedfishHttpUtils();
        String uri = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
        + REDFISH_MANAGERS_NETWORK_PROTOCOL_URL;

        if (isProtocolEnabled(redfishHttpUtils, REDFISH_SNMP_PROTOCOL_ENABLED) == false
        || isProtocolEnabled(redfishHttpUtils, REDFISH_SNMP_PROTOCOL_ENABLED_V2) == false) {
            return;
        }

        String requestBody = getRequestBody(redfishHttpUtils);
        if (requestBody != null) {
            HTTP_CALLBACK patchActionCallback = () -> {
                MOut.G(this).println("Done");
            };
            int code = redfishHttpUtils.sendRedfishPatch(config, uri, requestBody);
            statusCode = statusCodeHandler(patchActionCallback, code, redfishHttpUtils.getRedfishResponse());
        }
        else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }

    private String getRequestBody(RedfishHttpUtils redfishHttpUtils) throws Exception {
        String name = super.getParameters()[0];
        String community = super.getParameters()[1];
        // Argument 1 maps to Full; anything else that passed validation maps to Limited.
        String mode = super.getParameters()[2].equals("1") ? REDFISH_SNMP_PROTOCOL_ACCESS_FULL
        : REDFISH_SNMP_PROTOCOL_ACCESS_LIMIT;

        StringBuffer buffer = new StringBuffer();
        // The list comes from the response of the second isProtocolEnabled call; a null list makes
        // runCommand print Failed and set statusCode to 149.
        List<HashMap<String, String>> settingMapList = redfishHttpUtils.getEntryListInNode(REDFISH_SNMP_PROTOCOL_ROOT);
        if (settingMapList != null) {
            // an empty object for each existing entry, then the new one
            settingMapList.forEach(n -> {
                buffer.append("{},");
            });
            buffer.append(getSettingBody(name, community, mode));
            // With two existing entries, name pub, community secret and mode 1, the body is
            // {"SNMP": {"CommunityStrings": [{},{},{"AccessMode": "Full", "CommunityString":
            // "secret", "Name": "pub"}]}}.
            return String.format(SNMPBaseCommand.REDFISH_SNMP_COMMUNITY_TEMPLATE, buffer.toString());
        }
        return null;
    }

    private void usage() {
        String usage = "Usage: redfish eventService snmp snmpv2 add <name> <community string> <mode>\nmode:\n ReadOnly : "
        + 0 + "\n ReadWrite: " + 1;
        MOut.G(this).println(usage);
    }
}
