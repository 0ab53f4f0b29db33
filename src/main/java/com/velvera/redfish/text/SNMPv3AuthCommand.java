/*
 * Reads or sets the SNMPv3 authentication protocol on the manager's NetworkProtocol resource. With
 * no parameter, runCommand GETs the resource and prints the current protocol's abbreviation and
 * the usage text. With a mode, it first requires SNMP and SNMPv3 to be enabled, then PATCHes
 * AuthenticationProtocol. preValidate parses the mode into the status field, which runCommand
 * reads afterwards, so validation has to run first for the chosen mode to take effect.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class SNMPv3AuthCommand extends SNMPBaseCommand {

    /**
     * Holds the mode parsed by preValidate, 0, 1 or 2; it stays 0 until preValidate sets it.
     */
    private int status;

    public SNMPv3AuthCommand() {
    }

    /**
     * Overriding the parent's pre-validation function.
     *
     * @return boolean
     */
    @Override
    public boolean preValidate() {
        // No parameter is valid and selects the read-only path in runCommand.
        if (super.getParameters() != null && super.getParameters().length >= 1) {
            try {
                status = Integer.valueOf(super.getParameters()[0]);
                if (0 <= status && status <= 2) {
                    return true;
                }
            } catch (Exception e) {
            }
            MOut.G(this).println("Invalid parameters");
            usage();

            return false;
        }

        return true;
    }

    /**
     * Main function of this feature.
     *
     * @throws Exception occur exeption
     */
    @Override
    public void runCommand() throws Exception {
        if (!isProtocolSupported()
            ) {
            return;
        }

        RedfishHttpUtils utils = new RedfishHttpUtils();
        String url = "https://" + RedfishHttpUtils.getUrlIP(config.getIp()) + "/redfish/v1/Managers/1/NetworkProtocol";

        //Get SNMP Attribute
        if (super.getParameters() == null || super.getParameters().length < 1) {
            // The read path does not check whether SNMP or SNMPv3 is enabled; the callback runs
            // through statusCodeHandler and reads the parsed entry map from utils.
            int result = utils.sendRedfishGet(config, url);
            RedfishCommand.HTTP_CALLBACK callback = () -> {
                HashMap<String, String> map = utils.getEntry();
                String value = map.get("SNMP/AuthenticationProtocol");
                String valueStr = getProtocolAbbr(value);
                // An empty string from getProtocolAbbr is reported as not set.
                MOut.G(this).println("SNMPv3 authentication protocol is " + (valueStr.isEmpty() ? "not set" : valueStr));
                MOut.G(this).println("");
                usage();
            };
            statusCode = statusCodeHandler(callback, result, utils.getRedfishResponse());
        } else {
			if (!isProtocolEnabled(utils, "SNMP/ProtocolEnabled")) {
				return;
			} else if (!isProtocolEnabled(utils, "SNMP/EnableSNMPv3")) {
				return;
			}

            // Stripping the prefix leaves AuthenticationProtocol, the key used inside the SNMP
            // object of the body.
            String node = "SNMP/AuthenticationProtocol".replace("SNMP/", "");
            String protocol = null;
            // Mode 1, for example, yields the body {"SNMP": {"AuthenticationProtocol":
            // "HMAC_SHA96"}}, while mode 2 sends the shared account constant.
            if (status == 0) {
                protocol = "HMAC_MD5";
            } else if (status == 1) {
                protocol = "HMAC_SHA96";
            } else {
                protocol = SNMP_COMMONE_PROTOCOL_ACCOUNT;
            }

            String requestBody = "{\"SNMP\": {\"" + node + "\": \"" + protocol + "\"}}";
            RedfishCommand.HTTP_CALLBACK callback = () -> {
                MOut.G(this).println("Done");
            };
            int result = utils.sendRedfishPatch(config, url, requestBody);
            statusCode = statusCodeHandler(callback, result, utils.getRedfishResponse());
        }
    }

    /**
     * The numbers listed here must stay in step with the status mapping in runCommand and the
     * range in preValidate.
     */
    private void usage() {
        MOut.G(this).println("Usage: redfish eventService snmp snmpv3 authentication [mode]\n"
                + "mode:\n " + SNMP_AUTH_PROTOCOL_ABBR_MD5 + "     : 0\n "
                + SNMP_AUTH_PROTOCOL_ABBR_SHA + "     : 1\n "
                + SNMP_COMMONE_PROTOCOL_ACCOUNT + " : 2");
    }
}
