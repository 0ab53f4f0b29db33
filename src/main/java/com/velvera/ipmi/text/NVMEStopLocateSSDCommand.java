/*
 * Runs the "nvme stopLocate" command in one of two forms, chosen by the argument count. With one
 * device name, it reads that drive's SMART data through the TAS area and checks that its serial
 * number is among the drives known to the NVMe AOC groups. Only then does it send a key-tagged
 * stop-locate request and poll for the key to come back. With three numbers (aoc, group, slot),
 * parsed ahead of time by preValidate, it calls setLocate directly after adjusting the numbers to
 * the grouping mode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINVMECommand;
import com.velvera.ipmi.IPMITASCommand;

import java.util.ArrayList;

public class NVMEStopLocateSSDCommand extends SuperBladeCommand {

    /**
     * aoc, slot and group are set only by preValidate when exactly three arguments are given, and
     * are read only by the three-argument branch of runCommand.
     */
    byte aoc;
    byte slot;
    byte group;
    @Override
    public boolean preValidate() {
        // Any count other than three passes validation untouched, so the one-argument and usage
        // paths reach runCommand without parsing anything.
        if (parameters==null || parameters.length!=3){
            return true;
        } else {
            aoc = 0;
            slot = 0;
            group = 0;

            // Arguments are in the order aoc, group, slot, each parsed as a signed decimal byte
            // (-128..127), so "200" fails here with status 147.
            try {
                aoc = Byte.parseByte(parameters[0], 10);
            } catch (NumberFormatException ex1) {
                MOut.G(this).println(ex1.getMessage());
                statusCode = 147;
                return false;
            }
            try {
                group = Byte.parseByte(parameters[1], 10);
            } catch (NumberFormatException ex1) {
                MOut.G(this).println(ex1.getMessage());
                statusCode = 147;
                return false;
            }

            try {
                slot = Byte.parseByte(parameters[2], 10);
            } catch (NumberFormatException ex1) {
                MOut.G(this).println(ex1.getMessage());
                statusCode = 147;
                return false;
            }
        }

        return true;
    }
    @Override
    public void runCommand() throws Exception {

        // Both command helpers share the CMM's IPMI interface, so they talk over the same session.
        IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
        IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
        ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if (parameters == null) {
            printUsage();
            statusCode = 0;
        } else if (parameters.length == 1) {
            String Odata = new String();
            // An unreachable TAS ends the command quietly with status 0.
            if(!ipmiTasCommand.checkTASAlive()){
                statusCode = 0;
                return;
            }
            int tcount = ipmiTasCommand.getNVMEDeviceCount();
            byte[] key = IPMITASCommand.getModifiedMacAsKey();
            int number;
            // The device number is taken from the name's trailing digits. If the second-to-last
            // character is a digit, the last two characters are used, otherwise only the last:
            // "nvme12" gives 12 and "nvme3" gives 3.
            char numberChar = parameters[0].charAt(parameters[0].length() - 2);
            if (numberChar >= '0' && numberChar <= '9') {
                number = Integer.parseInt(parameters[0].substring(parameters[0].length() - 2));
            } else {
                number = Integer.parseInt(parameters[0].substring(parameters[0].length() - 1));
            }
            if (ipmiTasCommand.isFlagAvailable() == false) {
                MOut.G(this).println("TAS command area has been occupied, please resend the command later.");
                statusCode = 0;
                return;
            }
            // Device names are matched case-insensitively against each of the tcount names TAS
            // reports.
            for (int i = 0; i < tcount; i++) {
                if (parameters[0].equalsIgnoreCase(ipmiTasCommand.getNvmeDeviceName(i))) {
                    int offset = 0;
                    int overallLength = 0;
                    int TotalLength;
                    int readLength = 0;
                    TotalLength = ipmiTasCommand.getSmartTotalDataLength(i);
                    // SMART data arrives in chunks: byte 6 of each reply is the payload length and
                    // the payload starts at byte 7. The request offset always advances by 32
                    // whatever was read. For example, a total of 50 with 25-byte chunks takes two
                    // reads at offsets 0 and 32.
                    do {
                        byte[] types = ipmiTasCommand.getSmartRetunInfo(i, offset);
                        readLength = types[6];
                        byte[] info = new byte[readLength];
                        System.arraycopy(types, 7, info, 0, readLength);
                        overallLength += readLength;
                        offset += 32;
                        Odata += new String(info);
                    } while (overallLength < TotalLength);

                    IPMITASCommand.SmartInfo smartInfo = ipmiTasCommand.createSmartStructure(Odata);

                    java.util.ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();
                    boolean isMatchOOBSerial = false;
                    // The break leaves only the inner loop, but once the flag is set the result is
                    // already decided.
                    for (int aocs = 0; nvmeAOCInfos!=null && aocs < nvmeAOCInfos.size(); aocs++) {
                        for (int groups = 0; groups < nvmeAOCInfos.get(aocs).aocGroups.size(); groups++) {
                            if (nvmeAOCInfos.get(aocs).aocGroups.get(groups).isMatchSerialNumber(smartInfo.serialNumber)) {
                                isMatchOOBSerial = true;
                                break;
                            }
                        }
                    }

                    if(isMatchOOBSerial) {
                        ipmiTasCommand.setNvmeStopLocatebyKey(key, number);
                        int count = 0;
                        byte[] response;
                        // The reply is polled at most 10 times, one second apart, so the wait is
                        // about ten seconds before status 149.
                        do {
                            response = ipmiTasCommand.getCommandResponse();
                            if (response != null) {
                                break;
                            }
                            count++;
                            Thread.sleep(1000);
                        } while (count < 10);

                        if (response == null) {
                            MOut.G(this).println("Command timeOut, please try again.");
                            statusCode = 149;
                            return;
                        }
                        // Success requires the reply to carry back the same key that tagged the
                        // request.
                        if (IPMITASCommand.compareKeyFromResponse(key, response)) {
                            MOut.G(this).println("Done");
                            statusCode = 0;
                        } else {
                            MOut.G(this).println("Command fail, please try again.");
                            statusCode = 149;
                        }
                        return;
                    } else {
                        MOut.G().println("In band locate/stopLocate function fail due to no serial number found on the device");
                        statusCode = 0;
                        return;
                    }
                }
            }
            MOut.G().println("Can't find device name.");
            statusCode = 0;

        } else if (parameters.length == 3) {

            java.util.ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();
            if (nvmeAOCInfos == null) {
                statusCode = 153;
                MOut.G(this).println("No NVME info");
                return;
            }

            // If the drop-group status query throws, the exception is swallowed and the drive is
            // treated as grouped.
            boolean nongroup = false;
            byte [] sts = null;
            try {
                sts = ipmiNVMECommand.getDropGroupStatus();
                if(sts[0] == 1) {
                    nongroup = true;
                }
            } catch (Exception ex1) {
            }
            if(nongroup) {
                // In non-grouped mode the slot is sent as given, with 0xFF for both aoc and group.
                ipmiNVMECommand.setLocate((byte) 0xFF, slot, (byte) 1, (byte)0xFF);
                MOut.G(this).println("Done");                
                statusCode = 0;
                return;
            }
  
            // With CPU grouping, the user's 1-based group becomes 0-based. Otherwise the slot is
            // folded into the group size read from the first AOC's first group: slot 30 becomes 6
            // with 24 slots per group, and slot 15 becomes 3 with 12.
            if (ipmiNVMECommand.isGroupingWithCPU()) {
                group -= 1; /* group# minus 1 for grouping with CPU */
            } else {
                if (nvmeAOCInfos.get(0).aocGroups.get(0).slotPerGroup == 24) {
                    slot %= 24;
                }else{
                    slot %= 12;
                }
            }

            ipmiNVMECommand.setLocate(aoc, slot, (byte)1, group);
            MOut.G(this).println("Done");            
            statusCode = 0;
        } else {
            printUsage();
            statusCode = 0;
        }
    }

    public void printUsage() {
        MOut.G(this).println("Usage1: nvme stopLocate <HDD name>");
        MOut.G(this).println("Usage2: nvme stopLocate <aoc> <group> <slot>");

    }
}
