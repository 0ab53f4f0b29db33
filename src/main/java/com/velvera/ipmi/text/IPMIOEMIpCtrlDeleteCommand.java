/*
 * Deletes one IP access-control rule, chosen by its 1-based number. preValidate parses and
 * range-checks the number. runCommand checks support, generation, product key and lockdown, then
 * sends the 0-based slot through setIpCtrl with subcommand 2.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

import java.nio.ByteBuffer;

public class IPMIOEMIpCtrlDeleteCommand extends IPMIX10OEMWebSettingAbstractCommand {

    private byte id;

    @Override
    public boolean preValidate() {

        String usage = "delete <rule no>";

        if (this.parameters == null || this.parameters.length != 1) {
            MOut.G(this).println(usage);
            return false;
        }

        try {
            this.id = Byte.parseByte(this.parameters[0]);
        } catch (NumberFormatException ex) {
            MOut.G(this).println("rule no should be number");
            MOut.G(this).println(usage);

            return false;
        }

        // Rule numbers 1-10 match the numbering printed by the list command. Byte.parseByte has
        // already rejected any text outside -128..127.
        if (this.id < 1 || this.id > 10) {
            MOut.G(this).println("rule no should be 1-10");
            MOut.G(this).println(usage);

            return false;
        }

        return true;
    }

    @Override
    public void runCommand() throws Exception {

        if (!isX10CFGSupported()) {
            MOut.G(this).println("This device is not supported ");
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

        if (checkIfSystemLockdown()) {
            return;
        }

        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(null);
        ipmiOEMWebSettingCommand.setIPMIInterface(this.ipmiCMMOEMCommand.getIPMIInterface());

        ByteBuffer target = ByteBuffer.allocate(1);
        // The pre-decrement turns the number into the 0-based slot, so rule 1 becomes slot 0. It
        // also changes the field itself, so calling runCommand again on the same object would send
        // a lower slot.
        target.put(--this.id);

        if (!ipmiOEMWebSettingCommand.setIpCtrl((byte) 2, target.array())) {
            MOut.G(this).println("Delete ip access rule failed");
            statusCode = 149;
            return;
        }

        MOut.G(this).println("Done");
        statusCode = 0;
    }
}
