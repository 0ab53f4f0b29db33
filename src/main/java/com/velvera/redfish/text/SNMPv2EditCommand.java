/*
 * Replaces one SNMPv2c community string entry with a new name, community and access mode through a
 * Redfish PATCH to the manager's NetworkProtocol resource. preValidate requires four parameters
 * and bounds the id and mode. runCommand does nothing unless the protocol is supported and SNMP
 * and SNMPv2c are both enabled. getRequestBody then builds an array sized to the device's current
 * entries, with the new settings only at the chosen position.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;
import java.util.List;

public class SNMPv2EditCommand extends SNMPBaseCommand {

    public SNMPv2EditCommand() {
    }

    /**
     * Overriding the parent's pre-validation function.
     *
     * @return boolean
     */
    @Override
    public boolean preValidate() {
    	if (super.getParameters() != null && super.getParameters().length >= 4) {
			try {
				int index = Integer.valueOf(super.getParameters()[0]);
				int mode = Integer.valueOf(super.getParameters()[3]);
				// Mode must be 0 or 1 and id 0..127; a parse failure on either falls through to
				// the error and usage text.
				if (0 <= mode && mode <= 1 && 0 <= index && index <= 127) {
					return true;
				}
			} catch (Exception e) {
			}
			MOut.G(this).println("Invalid parameters");
        } else {
			// Fewer than four parameters gets its own message, but the same usage text and a false
			// result.
			MOut.G(this).println("Not enough actual parameters");
		}

		MOut.G(this).println("Usage: redfish eventService snmp snmpv2 edit <id> <name> <community string> <mode>\n"
				+ "mode:\n ReadOnly : 0\n ReadWrite: 1");

        return false;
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

		// Check that SNMP(v2) is enabled
        if (!isProtocolEnabled(utils, "SNMP/ProtocolEnabled")) {
            return;
        } else if (!isProtocolEnabled(utils, "SNMP/EnableSNMPv2c")) {
            return;
        }

        String body = getRequestBody(utils);

        if (body != null) {
            RedfishCommand.HTTP_CALLBACK patchActionCallback = () -> {
                MOut.G(this).println("Done");
            };
            int result = utils.sendRedfishPatch(config, url, body);
            statusCode = statusCodeHandler(patchActionCallback, result, utils.getRedfishResponse());
        } else {
            // 0x95 is stored when getRequestBody returned null for an out-of-range id or an
            // unreadable entry list.
            statusCode = 0x95;
        }

    }

    /**
     * Get Request body of SNMP(v2)
     *
     * @param utils
     * @return Request body
     */
    private String getRequestBody(RedfishHttpUtils utils) throws Exception {
		// There is no length check here because preValidate has already required four parameters.
		int target = Integer.valueOf(super.getParameters()[0]);
		String name = super.getParameters()[1];
		String community = super.getParameters()[2];
		// The mode text "1" maps to Full and any other value to Limited.
		String mode = super.getParameters()[3].equals("1") ? "Full" : "Limited";
        String template = "{\"SNMP\": {\"CommunityStrings\": [%s]}}";
        StringBuffer payload = new StringBuffer();

        // Get all SNMP(v2) settings
        List<HashMap<String, String>> settingMapList = utils.getEntryListInNode("SNMP");
        if (settingMapList != null) {
			// The upper bound comes from the device's entry count, not the 127 limit in
			// preValidate.
			if (target >= settingMapList.size()) {
				MOut.G(this).println("ID is out of range");
				return null;
			}

			// For two entries and id 0 the array is the getSettingBody output followed by {}, so
			// the second entry is left unchanged under Redfish PATCH array rules.
			for (int idx = 0; idx < settingMapList.size(); idx++) {
				if (idx != 0) {
					payload.append(",");
				}
				if (idx == target) {
					payload.append(getSettingBody(name, community, mode));
				} else {
					payload.append("{}");
				}
			}

			return String.format(template, payload.toString());
        } else {
 			MOut.G(this).println("Failed");

			return null;
		}
	   
    }
}
