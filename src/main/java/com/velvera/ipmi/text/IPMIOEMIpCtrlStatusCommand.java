/*
 * Sets the device's IP access control switch on or off through the OEM web-setting interface.
 * preValidate parses and range-checks the single argument into the status field, and runCommand
 * later sends that value. runCommand must follow a successful preValidate, and it writes nothing
 * unless the device passes, in order, the X10 config support check, the pre-X12 check, the
 * product-key check and the lockdown check.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;

public class IPMIOEMIpCtrlStatusCommand extends IPMIX10OEMWebSettingAbstractCommand {

    private byte status;

    @Override
    public boolean preValidate() {
        String usage = "Usage: ipmi oem x10cfg ipCtrl status <enable/disable>\n\n"
                + "For enable/disable:\n" + "Enable  : 1\n" + "Disable : 0\n";

        if (parameters != null && parameters.length == 1) {
            try {
                // Byte.parseByte also rejects anything outside -128..127, so "300" is reported as
                // not a number rather than as out of range.
                status = Byte.parseByte(parameters[0]);
            } catch (NumberFormatException ex) {
                MOut.G(this).println("enable/disable should be number");
                MOut.G(this).println(usage);
                return false;
            }

            if (status < 0 || status > 1) {
                MOut.G(this).println("enable/disable should be 0 or 1");
                MOut.G(this).println(usage);
                return false;
            }

            return true;
        }

        MOut.G(this).println(usage);
        return false;
    }

    @Override
    public void runCommand() throws Exception {
        if (!isX10CFGSupported()) {
            MOut.G(this).println("This device is not supported ");
            statusCode = 0x99;
            return;
        }

        if (!isBeforeX12()) {
            MOut.G(this).println("IPCtrl command is not supported on this device, "
                    + "you may try redfish ipctrl command instead.");
            statusCode = 0x99;
            return;
        }

        if (checkIfSWProductKeyNotActivated()) {
            return;
        }

        if (checkIfSystemLockdown())
            return;

        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand
                = new IPMIOEMWebSettingCommand(null);
        ipmiOEMWebSettingCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        // The one-byte buffer gives a payload of exactly [status], which is sent as item 0 of the
        // IP control setting.
        ByteBuffer target = ByteBuffer.allocate(1);
        target.put(status);
        if (!ipmiOEMWebSettingCommand.setIpCtrl((byte) 0, target.array())) {
            MOut.G(this).println("Set IP access contrl failed");
            statusCode = 149;
            return;
        }
        MOut.G(this).println("Done");
        statusCode = 0;
    }

}
