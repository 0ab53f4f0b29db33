/*
 * Prints whether IP access control is on, then each of the ten rule slots with its 1-based number,
 * address/mask and policy. Device support, generation and product key are checked first. There is
 * no lockdown check, unlike the commands that change rules.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMIpCtrlListCommand extends IPMIX10OEMWebSettingAbstractCommand {

    @Override
    public void runCommand() throws Exception {

        if (!isX10CFGSupported()) {

            MOut.G(this).println("This device is not supported");
            statusCode = 153;
            return;
        }

        if (!isBeforeX12()) {
            MOut.G(this).println("IPCtrl command is not supported on this device, you may try redfish ipctrl command instead.");
            statusCode = 153;
            return;
        }

        if (checkIfSWProductKeyNotActivated()) {
            return;
        }

        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
        ipmiOEMWebSettingCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

        byte[] status = ipmiOEMWebSettingCommand.getIpCtrl();

        if (status == null) {
            MOut.G(this).println("Get IPCtrl status fail");
            statusCode = 149;
            return;
        }

        String formatServer = " %-30s | %20s \n";
        StringBuffer header = new StringBuffer();
        header.append(String.format(formatServer, "Item", "Value"));
        header.append(String.format(formatServer, "----", "-----"));

        // Status byte 0 from getIpCtrl is shown as On only when it equals 1.
        MOut.G(this).printf(formatServer, "IP Access Control", status[0] == 1 ? "On" : "Off");

        MOut.G(this).println();

        String formatTemplate = "%7s | %-40s | %-20s \n";
        MOut.G(this).printf(formatTemplate, "Rule No", "IP Address/Mask", "Policy");
        MOut.G(this).printf(formatTemplate, "-------", "---------------", "------");

        for (int i = 0; i < 10; i++) {

            byte[] rule = ipmiOEMWebSettingCommand.getIpCtrlRule((byte) i);

            // A slot that does not return a 9-byte rule still gets a row with blank columns, so
            // the numbering stays 1-10.
            if (rule == null || rule.length != 9) {
                MOut.G(this).printf(formatTemplate, i + 1, "", "");
                continue;
            }
            // Bytes are masked with 0xff because Java bytes are signed, so byte -64 prints as 192.
            // Bytes 0-3 are the address, bytes 4-7 the mask, and byte 8 the policy, where 1 means
            // Accept.
            MOut.G(this).printf(formatTemplate, i + 1,
                    (rule[0] & 0xff) + "." + (rule[1] & 0xff) + "." + (rule[2] & 0xff) + "." + (rule[3] & 0xff)
                    + "/" + (rule[4] & 0xff) + "." + (rule[5] & 0xff) + "." + (rule[6] & 0xff) + "." + (rule[7] & 0xff),
                    rule[8] == 1 ? "Accept" : "Drop");
        }

        statusCode = 0;
    }
}
