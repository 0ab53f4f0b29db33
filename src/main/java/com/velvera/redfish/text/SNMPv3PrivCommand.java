/*
 * Reads or sets the SNMPv3 privacy (EncryptionProtocol) setting on the manager's NetworkProtocol
 * resource. With no parameter, runCommand GETs the resource and prints the current value's
 * abbreviation and the usage text. With a mode, it first requires SNMP and SNMPv3 to be enabled,
 * then PATCHes the chosen protocol. preValidate stores the parsed mode in the status field that
 * runCommand reads, so it has to run first.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;

public class SNMPv3PrivCommand extends SNMPBaseCommand {

	/**
	 * Holds the mode from preValidate, 0..3, which selects the protocol sent by runCommand.
	 */
	private int status;

    public SNMPv3PrivCommand() {
    }

    /**
     * Overriding the parent's pre-validation function.
     *
     * @return boolean
     */
    @Override
    public boolean preValidate() {
        if (super.getParameters() != null && super.getParameters().length >= 1) {
            try {
                status = Integer.valueOf(super.getParameters()[0]);
                if (0 <= status && status <= 3) {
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
			// The read path skips the enablement checks and prints whatever EncryptionProtocol the
			// GET returned.
			int result = utils.sendRedfishGet(config, url);
			RedfishCommand.HTTP_CALLBACK callback = () -> {
				HashMap<String, String> map = utils.getEntry();
				String value = map.get("SNMP/EncryptionProtocol");
				String valueStr = getProtocolAbbr(value);
				MOut.G(this).println("SNMPv3 private protocol is " + (valueStr.isEmpty() ? "not set" : valueStr));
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

			// Stripping the prefix leaves EncryptionProtocol as the key inside the SNMP object.
			String node = "SNMP/EncryptionProtocol".replace("SNMP/", "");
			String protocol = null;
			// Mode 0 sends the literal None, and mode 2 yields {"SNMP": {"EncryptionProtocol":
			// "CFB128_AES128"}}; mode 3 sends the shared account constant.
			if (status == 0) {
				protocol = "None";
			} else if (status == 1) {
				protocol = "CBC_DES";
			} else if (status == 2) {
				protocol = "CFB128_AES128";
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
     * The listed codes mirror the status mapping in runCommand and the 0..3 range in preValidate.
     */
    private void usage() {
        MOut.G(this).println("Usage: redfish eventService snmp snmpv3 private [mode]\n"
                + "mode:\n None    : 0\n "
                + SNMP_PRIV_PROTOCOL_ABBR_DES + "     : 1\n "
                + SNMP_PRIV_PROTOCOL_ABBR_AES + "     : 2\n "
                + SNMP_COMMONE_PROTOCOL_ACCOUNT + " : 3");
    }
}
