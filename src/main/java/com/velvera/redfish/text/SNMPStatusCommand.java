/*
 * Shows or sets one SNMP enable flag: the overall one, the v2c one or the v3 one, chosen by the
 * property path given to the constructor. With no parameters it GETs the NetworkProtocol resource,
 * then prints the flag's state followed by the usage text. With a 0 or 1 parameter it PATCHes that
 * flag. Requests for v2c or v3 must first pass the device GUID check, and setting them also
 * requires overall SNMP to be enabled.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class SNMPStatusCommand extends SNMPBaseCommand {

    private int status;
    private int protocol;
    private String nodePath;

    private final int PROTOCOL_SNMPV1 = 0;
    private final int PROTOCOL_SNMPV2 = 1;
    private final int PROTOCOL_SNMPV3 = 2;

    /**
     * Only the exact v2c or v3 enable paths select those protocols; any other path, including
     * null, is treated as overall SNMP.
     */
    public SNMPStatusCommand(String nodePath) {
        this.nodePath = nodePath;
        if (null != this.nodePath && this.nodePath.equals(REDFISH_SNMP_PROTOCOL_ENABLED_V2)) {
            protocol = PROTOCOL_SNMPV2;
        }
        else if (null != this.nodePath && this.nodePath.equals(REDFISH_SNMP_PROTOCOL_ENABLED_V3)) {
            protocol = PROTOCOL_SNMPV3;
        }
        else{
            protocol = PROTOCOL_SNMPV1;
        }
    }

    @Override
    public boolean preValidate() {
        // No parameters means query mode and passes; otherwise the first parameter must parse to 0
        // or 1, so 2 or abc prints Invalid parameter and the usage.
        if (super.getParameters() != null) {
            try {
                status = Integer.valueOf(super.getParameters()[0]).intValue();
                if (SNMP_STATUS_DISABLE <= status && status <= SNMP_STATUS_ENABLE) {
                    return true;
                }
            }
            catch (Exception e) {}
            MOut.G(this).println("Invalid parameter");
            usage();
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        final String uri = "https://" + RedfishHttpUtils.getUrlIP(config.getIp())
                + SNMPBaseCommand.REDFISH_MANAGERS_NETWORK_PROTOCOL_URL;

        final RedfishHttpUtils redfishHttpUtils = new RedfishHttpUtils();

        if (super.getParameters() == null) {
            if (protocol == PROTOCOL_SNMPV2 || protocol == PROTOCOL_SNMPV3) {
                if (!isProtocolSupported()) {
                    return;
                }
            }
            // In query mode the callback prints the protocol label, then is enabled only for a
            // value equal to true ignoring case; when the path is absent from the response it
            // prints Failed.
            int code = redfishHttpUtils.sendRedfishGet(config, uri);
            HTTP_CALLBACK checkStatusCallback = () -> {
                HashMap<String, String> snmpMap = redfishHttpUtils.getEntry();
                String snmpEnable = snmpMap.get(nodePath);
                if (snmpEnable != null) {
                    if (protocol == PROTOCOL_SNMPV2) {
                        MOut.G(this).print("SNMPv2");
                    }
                    else if (protocol == PROTOCOL_SNMPV3) {
                        MOut.G(this).print("SNMPv3");
                    }
                    else {
                        MOut.G(this).print("SNMP");
                    }
                    if (snmpEnable.equalsIgnoreCase("true")) {
                        MOut.G(this).println(" is enabled");
                    }
                    else {
                        MOut.G(this).println(" is disabled");
                    }
                }
                else {
                    MOut.G(this).println("Failed");
                }
                MOut.G(this).println("");
                usage();
            };

            statusCode = statusCodeHandler(checkStatusCallback, code, redfishHttpUtils.getRedfishResponse());
            return;

        }

        if (protocol == PROTOCOL_SNMPV2 || protocol == PROTOCOL_SNMPV3) {
            if (!isProtocolSupported()) {
                return;
            }
            // Only the overall flag is checked here, so v2c or v3 can be enabled while their own
            // flag is off.
            if (!isProtocolEnabled(redfishHttpUtils, REDFISH_SNMP_PROTOCOL_ENABLED)) {
                return;
            }
        }

        String requestBody = null;

        if (protocol == PROTOCOL_SNMPV1 && status == SNMP_STATUS_DISABLE) { // disabling SNMP also disables v2c and v3
            String rootPath = SNMPBaseCommand.REDFISH_SNMP_PROTOCOL_ROOT+"/";
            // Stripping the SNMP/ prefix yields ProtocolEnabled, EnableSNMPv2c and EnableSNMPv3,
            // so the body becomes {"SNMP": {"ProtocolEnabled": false, "EnableSNMPv2c": false,
            // "EnableSNMPv3":false}}.
            String firstNodePath = SNMPBaseCommand.REDFISH_SNMP_PROTOCOL_ENABLED.replace(rootPath, "");
            String secondNodePath = SNMPBaseCommand.REDFISH_SNMP_PROTOCOL_ENABLED_V2.replace(rootPath, "");
            String thirdNodePath = SNMPBaseCommand.REDFISH_SNMP_PROTOCOL_ENABLED_V3.replace(rootPath, "");
            requestBody = "{\"SNMP\": {\"" + firstNodePath + "\": false, \""
            + secondNodePath + "\": false, \""
            + thirdNodePath +"\":false}}";
        }
        else {
            // Every other case names only the selected flag; for example, path SNMP/EnableSNMPv3
            // with status 1 sends {"SNMP": {"EnableSNMPv3": true}}, and enabling overall SNMP
            // sends only ProtocolEnabled.
            String nodeName = nodePath.replace(SNMPBaseCommand.REDFISH_SNMP_PROTOCOL_ROOT+"/", "");
            requestBody = "{\"SNMP\": {\"" + nodeName + "\": " + (status == SNMP_STATUS_ENABLE ? "true" : "false")
            + "}}";
        }

        HTTP_CALLBACK patchActionCallback = () -> {
            MOut.G(this).println("Done");
        };
        int code = redfishHttpUtils.sendRedfishPatch(config, uri, requestBody);
        statusCode = statusCodeHandler(patchActionCallback, code, redfishHttpUtils.getRedfishResponse());
    }

    private void usage() {
        String protocolString = "";
        // Overall SNMP adds no protocol word, giving Usage: redfish eventService snmp status
        // [enabled].
        switch (protocol) {
            case PROTOCOL_SNMPV2:
            protocolString = "snmpv2 ";
            break;
            case PROTOCOL_SNMPV3:
            protocolString = "snmpv3 "; break;
        }
        String usage = "Usage: redfish eventService snmp " + protocolString
        + "status [enabled]\n       disable : " + SNMP_STATUS_DISABLE + "\n       enable  : "
        + SNMP_STATUS_ENABLE;

        MOut.G(this).println(usage);
    }
}
