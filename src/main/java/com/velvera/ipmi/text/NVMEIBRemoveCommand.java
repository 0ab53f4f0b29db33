/*
 * Removes an NVMe drive named by its device name through the in-band TAS channel and, by default,
 * then ejects it out of band by AOC, group and slot; with three numbers it only ejects out of
 * band. preValidate parses the numeric arguments into the shared fields, and runCommand picks a
 * path by argument count. On the by-name path, setAOCandSlotBySerial must run before eject so that
 * the aoc, group and slot fields hold the location found through the drive's serial number. remove
 * and eject report their outcome through statusCode and printed messages.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINVMECommand;
import com.velvera.ipmi.IPMITASCommand;

import java.util.ArrayList;

public class NVMEIBRemoveCommand extends SuperBladeCommand {
    /**
     * Remove mode from the second argument: 0 removes and then ejects, and any other value removes
     * only. It is read only when exactly two arguments are given.
     */
    int option;
    /**
     * Target location for the out-of-band eject. preValidate sets it from three arguments, or
     * setAOCandSlotBySerial sets it from a serial-number match, and eject may adjust it in place.
     */
    byte aoc;
    byte slot;
    byte group;

    @Override
    public boolean preValidate() {
        // With two arguments only the option is parsed; the device name in parameters[0] is
        // matched later against the TAS device names. A value outside the byte range, such as 200,
        // fails parsing and sets status 147.
        if (parameters != null && parameters.length == 2) {
            option = 0;
            try {
                option = Byte.parseByte(parameters[1], 10);
                return true;
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                statusCode = 147;
                return false;
            }
        } else if (parameters != null && parameters.length == 3) {
            this.aoc = 0;
            this.slot = 0;
            this.group = 0;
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
        }
        // Other argument counts pass here and are answered with the usage text in runCommand.
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        // Both helpers get the same IPMI interface as the CMM OEM command, so the in-band TAS
        // requests and the out-of-band NVMe requests go through it.
        IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
        ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
        ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if (parameters == null) {
            printUsage();
            statusCode = 0;
            return;
        } else if (parameters.length <= 0 || parameters.length >= 4) {
            printUsage();
            statusCode = 0;
            return;
        } else if (parameters.length == 1) {
            // The serial lookup runs first so the aoc, group and slot fields are filled before
            // remove and eject use them. Its result decides whether the eject step may run.
            boolean setOOBSlot = setAOCandSlotBySerial(ipmiNVMECommand, ipmiTasCommand);
            // When the TAS command area is not free, nothing is sent and the command ends with
            // status 0.
            if (!ipmiTasCommand.isFlagAvailable()) {
                MOut.G(this).println("TAS command area has been occupied, please resend the command latter.");
                statusCode = 0;
                return;
            }
            if (remove(ipmiTasCommand)) {
                if (setOOBSlot) {
                    MOut.G().println("Waiting for 10 secs to remove device.......");
                    // Waits ten seconds after the in-band removal before the out-of-band eject.
                    // Passing sendOnlyOOB as false makes eject reduce the slot instead of lowering
                    // the group.
                    Thread.sleep(10000);
                    eject(ipmiNVMECommand, false);
                } else {
                    MOut.G().println("OOB eject fail due to serial number missmatch");
                }
            }

        } else if (parameters.length == 2) {
            // Option 0 repeats the one-argument flow: remove in band, then eject if the serial
            // matched.
            if (option == 0) {
                boolean setOOBSlot = setAOCandSlotBySerial(ipmiNVMECommand, ipmiTasCommand);
                if (!ipmiTasCommand.isFlagAvailable()) {
                    MOut.G(this).println("TAS command area has been occupied, please resend the command later.");
                    statusCode = 0;
                    return;
                }
                if (remove(ipmiTasCommand)) {
                    if (setOOBSlot) {
                        MOut.G().println("Waiting for 10 secs to remove device.......");
                        Thread.sleep(10000);
                        eject(ipmiNVMECommand, false);
                    } else {
                        MOut.G().println("OOB eject fail due to serial number missmatch");
                    }
                }
            } else {
                // A non-zero option removes in band only, so no serial lookup or eject is done.
                if (!ipmiTasCommand.isFlagAvailable()) {
                    MOut.G(this).println("TAS command area has been occupied, please resend the command latter.");
                    statusCode = 0;
                    return;
                }
                remove(ipmiTasCommand);
            }
        } else if (parameters.length == 3) {
            // Three numeric arguments skip TAS and eject the location parsed in preValidate.
            eject(ipmiNVMECommand, true);
        }
        statusCode = 0;
        return;
    }

    /**
     * Sends an in-band remove for the device named in parameters[0] and waits for the TAS reply.
     * It returns true only when the reply carries back the same key that was sent.
     */
    public boolean remove(IPMITASCommand ipmiTasCommand) throws Exception {
        if (!ipmiTasCommand.checkTASAlive()) {
            statusCode = 0;
            return false;
        }

        int deviceCount = ipmiTasCommand.getNVMEDeviceCount();
        // This key goes out with the request and is compared against the reply to tie the reply to
        // this request.
        byte[] key = IPMITASCommand.getModifiedMacAsKey();

        // The drive number comes from the name's last two characters if the second-last one is a
        // digit, otherwise from the last one: nvme12 gives 12, and nvme3 gives 3.
        char ch = parameters[0].charAt(parameters[0].length() - 2);
        int number;
        if (ch >= '0' && ch <= '9') {
            number = Integer.parseInt(parameters[0].substring(parameters[0].length() - 2));
        } else {
            number = Integer.parseInt(parameters[0].substring(parameters[0].length() - 1));
        }

        for (int i = 0; i < deviceCount; i++) {
            // Only the first device whose name matches, ignoring case, is acted on, because every
            // branch below returns from inside the loop.
            if (parameters[0].equalsIgnoreCase(ipmiTasCommand.getNvmeDeviceName(i))) {
                MOut.G().println("Sending in band remove command...");
                ipmiTasCommand.setNvmeRemovebyKey(key, number);
                int j = 0;
                byte[] response;
                // Polls for the reply up to ten times with a one-second pause after each empty
                // result. It waits about ten seconds before reporting a timeout with status 149.
                while (true) {
                    response = ipmiTasCommand.getCommandResponse();
                    if (response != null) {
                        break;
                    } else {
                        j++;
                        Thread.sleep(1000);
                    }
                    if (j >= 10)
                        break;
                }
                if (response == null) {
                    MOut.G(this).println("Command timeOut, please try again.");
                    statusCode = 149;
                    return false;
                } else {
                    if (IPMITASCommand.compareKeyFromResponse(key, response)) {
                        MOut.G(this).println("Done");
                        statusCode = 0;
                        return true;
                    } else {
                        MOut.G(this).println("Command fail, please try again.");
                        statusCode = 149;
                        return false;
                    }
                }
            }
        }
        // Reached when no TAS device name matches; statusCode keeps its earlier value.
        MOut.G().print("Can't find device name.");
        return false;
    }

    /**
     * Sends the out-of-band locate request for the location in the fields, with 2 as its third
     * argument. sendOnlyOOB is true when the location came straight from the user's three numbers.
     */
    public void eject(IPMINVMECommand ipmiNVMECommand, boolean sendOnlyOOB) throws IPMIException {
        ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();
        if (nvmeAOCInfos == null) {
            statusCode = 153;
            MOut.G(this).println("No NVME info");
            return;
        }
        boolean nongroup = false;
        byte[] dropGroupStatus = null;
        // Byte 0 equal to 1 selects non-grouped addressing. If reading the status throws, nongroup
        // stays false and the grouped path is used.
        try {
            dropGroupStatus = ipmiNVMECommand.getDropGroupStatus();
            if (dropGroupStatus[0] == 1) {
                nongroup = true;
            } else {
                nongroup = false;
            }
        } catch (Exception e) {
        }

        System.out.println("Sending OOB eject command...");
        if (nongroup) {
            // In non-grouped mode only the slot is sent, with 0xFF in the aoc and group positions.
            ipmiNVMECommand.setLocate((byte) 0xFF, slot, (byte) 2, (byte) 0xFF);
            MOut.G(this).println("Done");
            statusCode = 0;
            return;
        } else {
            // For user-given locations on CPU-grouped systems, the group is lowered by one (1
            // becomes 0) and the slot is kept. Otherwise the slot is reduced by the first AOC's
            // first group size: slot 30 becomes 6 with 24 slots per group, and slot 13 becomes 1
            // with 12.
            if (ipmiNVMECommand.isGroupingWithCPU() && sendOnlyOOB) {
                this.group--;
            } else {
                if (nvmeAOCInfos.get(0).aocGroups.get(0).slotPerGroup == 24) {
                    this.slot %= 24;
                } else {
                    this.slot %= 12;
                }
            }
        }
        ipmiNVMECommand.setLocate(aoc, slot, (byte) 2, group);
        MOut.G(this).println("Done");
        statusCode = 0;
        return;
    }

    public void printUsage() {
        MOut.G(this).println("Usage1: nvme remove <HDD name> [option]");
        MOut.G(this).println("        option 0: Do eject after remove (Default)");
        MOut.G(this).println("        option 1: Do not eject after remove");

        MOut.G(this).println("Usage2: nvme remove <aoc> <group> <slot>");
    }

    /**
     * Reads the SMART data of the device named in parameters[0] through TAS, takes its serial
     * number and searches each AOC group's VPD for it. On the first match it stores the AOC index,
     * group index and VPD slot in the fields and returns true.
     */
    public boolean setAOCandSlotBySerial(IPMINVMECommand ipmiNVMECommand, IPMITASCommand ipmiTasCommand) throws IPMIException {
        ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();

        int deviceCount = ipmiTasCommand.getNVMEDeviceCount();


        String result = new String();
        for (int i = 0; i < deviceCount; i++) {
            if (parameters[0].equalsIgnoreCase(ipmiTasCommand.getNvmeDeviceName(i))) {
                int offset = 0;
                int lengthCount = 0;
                int currentLength = 0;
                int TotalLength = ipmiTasCommand.getSmartTotalDataLength(i);
                // SMART text arrives in chunks requested at offsets 0, 32, 64 and so on, and each
                // reply holds its chunk length at byte 6. Reading stops once the summed lengths
                // reach the total: a total of 70 with chunks of 32, 32 and 6 takes three requests.
                do {
                    byte[] data = ipmiTasCommand.getSmartRetunInfo(i, offset);
                    currentLength = data[6];
                    byte[] smartInfo = new byte[currentLength];
                    //data[6] holds the chunk length, the chunk itself starts at data[7]
                    System.arraycopy(data, 7, smartInfo, 0, currentLength);
                    lengthCount += currentLength;
                    offset += 32;
                    result += new String(smartInfo);
                } while (lengthCount < TotalLength) ;

                IPMITASCommand.SmartInfo smartStructure = ipmiTasCommand.createSmartStructure(result);
                result = "";
                IPMINVMECommand.VPD VPD = null;

                // AOCs are searched in list order, and groups in order within each; a null list
                // gives no match.
                for (int j = 0; nvmeAOCInfos != null && j < nvmeAOCInfos.size(); j++) {
                    for (int k = 0; k < nvmeAOCInfos.get(j).aocGroups.size(); k++) {
                        VPD = nvmeAOCInfos.get(j).aocGroups.get(k).getMatchVPD(smartStructure.serialNumber);
                        if (VPD != null) {
                            this.aoc = (byte) j;
                            this.slot = VPD.getSlot();
                            this.group = (byte) k;
                            return true;
                        }

                    }
                }
            }
        }
        // False when no device name matches or no VPD holds the serial; the fields then keep their
        // earlier values.
        return false;
    }
}
