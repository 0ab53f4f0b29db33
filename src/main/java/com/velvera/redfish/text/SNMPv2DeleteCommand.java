/*
 * Removes one SNMPv2c community string, or sends an empty list when no id is given, through a
 * Redfish PATCH to the manager's NetworkProtocol resource. preValidate only checks that an
 * optional id parses to 0..127. runCommand then requires protocol support and both SNMP and
 * SNMPv2c to be enabled before it builds the body. getRequestBody reads the current entries from
 * the same RedfishHttpUtils instance and writes an array with one position per entry. The PATCH
 * result goes through statusCodeHandler, whose callback prints Done.
 */
package com.velvera.redfish.text;

import com.velvera.ipmi.text.MOut;
import com.velvera.redfish.RedfishCommand;
import com.velvera.redfish.RedfishHttpUtils;

import java.util.HashMap;
import java.util.List;

public class SNMPv2DeleteCommand extends SNMPBaseCommand {

    public SNMPv2DeleteCommand() {
    }

    /**
     * Overriding the parent's pre-validation function.
     *
     * @return boolean
     */
    @Override
    public boolean preValidate() {
        // No parameter is accepted here as well; getRequestBody then turns the missing id into an
        // empty CommunityStrings array.
        if (super.getParameters() != null && super.getParameters().length >= 1) {
            try {
                // A non-numeric id throws NumberFormatException, which is swallowed so the usage
                // text below is printed; 127 is only an upper bound, and the device's real entry
                // count is checked later in getRequestBody.
                int index = Integer.valueOf(super.getParameters()[0]);
                if (0 <= index && index <= 127) {
                    return true;
                }
            } catch (Exception e) {
            }
            MOut.G(this).println("Invalid parameters");
            MOut.G(this).println("Usage: redfish eventService snmp snmpv2 delete [id]");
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
            // A null body means the id was past the device's entries or the entry list could not
            // be read, and getRequestBody has already printed the reason.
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
		// -1 marks the no-parameter case, which skips the range check and the per-entry loop.
		int target = (super.getParameters() != null && super.getParameters().length >= 1) ? Integer.valueOf(super.getParameters()[0]) : -1;
        String template = "{\"SNMP\": {\"CommunityStrings\": [%s]}}";
        StringBuffer payload = new StringBuffer();

        // Get all SNMP(v2) settings
        List<HashMap<String, String>> settingMapList = utils.getEntryListInNode("SNMP");
        if (settingMapList != null) {
			if (target < 0) {
				return String.format(template, "");
			}

			// An id of 5 with only three entries on the device stops here even though preValidate
			// accepted it.
			if (target >= settingMapList.size()) {
				MOut.G(this).println("ID is out of range");
				return null;
			}

            // Under Redfish PATCH array rules, {} leaves an element unchanged and null removes it;
            // for three entries and id 1 the body is {"SNMP": {"CommunityStrings": [{},null,{}]}}.
            for (int idx = 0; idx < settingMapList.size(); idx++) {
				if (idx != 0) {
					payload.append(",");
				}
				payload.append((idx == target) ? "null" : "{}");
            }

			return String.format(template, payload.toString());
        } else {
        	MOut.G(this).println("Failed");

			return null;
		}
    }
}
