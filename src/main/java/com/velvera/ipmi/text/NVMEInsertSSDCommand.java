/*
 * Sends the out-of-band request that marks an ejected NVMe drive as inserted again, for a
 * user-given aoc, group and slot. preValidate parses the three numbers into the fields. runCommand
 * then adjusts them for the board model and grouping mode, checks that the slot is currently
 * ejected, and sends the request.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINVMECommand;
import com.velvera.ipmi.IPMIOEMCommand;

import java.util.ArrayList;

public class NVMEInsertSSDCommand extends SuperBladeCommand {

    /**
     * Location parsed from the first three arguments; runCommand may lower group or reduce slot
     * before use.
     */
    byte aoc;
    byte slot;
    byte group;

    @Override
    public boolean preValidate() {
        this.aoc = 0;
        this.slot = 0;
        this.group = 0;
        // Arguments past the third are ignored; fewer than three print the usage text and set
        // status 147.
        if (parameters != null && parameters.length >= 3) {
            try {
                this.aoc = Byte.parseByte(parameters[0], 10);
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                statusCode = 147;
                return false;
            }

            try {
                this.group = Byte.parseByte(parameters[1], 10);
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                statusCode = 147;
                return false;
            }

            try {
                this.slot = Byte.parseByte(parameters[2], 10);
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                statusCode = 147;
                return false;
            }
            return true;
        } else {
            MOut.G(this).println("Usage: nvme insert <aoc> <group> <slot>");
            statusCode = 147;
            return false;
        }
    }

    @Override
    public void runCommand() throws Exception {
        IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
        ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] productID = ipmiOEMCommand.getProductID();
        // On boards whose model name contains X11OP, the group is lowered by one (1 becomes 0)
        // before the eject flags are read, so both the check and the request use the lowered
        // value.
        if (String.valueOf(IPMIOEMCommand.getBoardModel(productID)).contains("X11OP")) {
            this.group--;
        }

        boolean nongroup = false;
        byte[] dropGroupStatus = null;
        // Byte 0 equal to 1 selects non-grouped mode; if the status read throws, the grouped path
        // is used.
        try {
            dropGroupStatus = ipmiNVMECommand.getDropGroupStatus();
            if (dropGroupStatus[0] == 1) {
                nongroup = true;
            } else {
                nongroup = false;
            }
        } catch (Exception e) {
        }

        if (nongroup) {
            // Non-grouped mode checks the slot against the drop-group status bytes, and grouped
            // mode checks it against the eject flags of the given aoc and group. A slot that is
            // not ejected ends the command with a message, sends no request and leaves statusCode
            // unchanged.
            if (!ipmiNVMECommand.isEjected(slot, dropGroupStatus, nongroup)) {
                MOut.G(this).println("This device has been inserted already");
                return;
            }
        } else {
            byte[] raw = ipmiNVMECommand.getEjectFlagArray(aoc, group);
            if (!ipmiNVMECommand.isEjected(slot, raw, nongroup)) {
                MOut.G(this).println("This device has been inserted already");
                return;
            }
        }

        ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();
        if (nvmeAOCInfos == null) {
            statusCode = 153;
            MOut.G(this).println("No NVME info");
            return;
        }

        if (nongroup) {
            ipmiNVMECommand.setLocate((byte) 0xFF, slot, (byte) 2, (byte) 0xFF);
            MOut.G(this).println("Done");
            statusCode = 0;
            return;
        } else {
            // The slot is reduced only on boards that are not X11OP: slot 30 becomes 6 with 24
            // slots per group, and 18 becomes 6 with 12.
            if (!String.valueOf(IPMIOEMCommand.getBoardModel(productID)).contains("X11OP")) {
                if (nvmeAOCInfos.get(0).aocGroups.get(0).slotPerGroup == 24) {
                    this.slot %= 24;
                } else {
                    this.slot %= 12;
                }
            }
        }
        // Uses 2 as the third argument, the same value the remove command's eject passes.
        ipmiNVMECommand.setLocate(aoc, slot, (byte) 2, group);
        MOut.G(this).println("Done");
        statusCode = 0;
        return;
    }

}
