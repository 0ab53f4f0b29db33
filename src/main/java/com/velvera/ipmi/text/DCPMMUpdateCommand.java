/*
 * Uploads a DCPMM firmware file, updates chosen DIMMs and polls each one's progress. Locators
 * given after the file name are checked and matched against the present-DIMM bitmap; fillMap marks
 * each match in an 8-byte update bitmap. That bitmap is sent through setDCMMUpdateBitmap before
 * the file is uploaded. It is then decoded into the list of DIMMs polled one after another. Only
 * DIMMs that are both named and present are marked; absent ones are reported and skipped.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.DCPMMCommand;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIException;

import java.io.File;
import java.util.LinkedList;

public class DCPMMUpdateCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        // At least a file path and one DIMM locator are needed, and the path must name an existing
        // regular file.
        if (parameters == null || parameters.length < 2) {
            printUsage();
            return false;
        } else {
            File file = new File(parameters[0]);
            if (!file.isFile()) {
                MOut.G(this).println("File(" + parameters[0] + ") not found");
                return false;
            } else {
                return true;
            }
        }

    }

    @Override
    public void runCommand() throws Exception {
        DCPMMCommand dcpmmCommand = new DCPMMCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] bitmap = dcpmmCommand.getDCMMPresentBitmap();
        byte[] updateMap = new byte[8];

        LinkedList<DCPMMCommand.DIMM> presentDimm = new LinkedList<DCPMMCommand.DIMM>();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if ((bitmap[i] & (0x01 << j)) == (0x01 << j)) {
                    DCPMMCommand.DIMM dimm = dcpmmCommand.new DIMM(i, j);
                    presentDimm.add(dimm);
                }
            }
        }

        // Locators are validated one at a time inside this loop, so an invalid one returns with
        // 147 before the update bitmap is sent, even if earlier locators were already marked.
        for (int i = 1; i < parameters.length; i++) {
            if (parameters[i].length() != 4 || parameters[i].toLowerCase().indexOf("p") != 0 || parameters[i].charAt(1) < '1' || parameters[i].charAt(1) > '4') {
                MOut.G(this).println("Invalid Dimm locater :" + parameters[i]);
                statusCode = 147;
                return;
            }

            // E.g. "P2D1" gives cpu 1, channel 'D' - 'A' = 3 and slot 0. Only length, prefix and
            // CPU digit are checked above, so a non-digit fourth character makes Integer.parseInt
            // throw NumberFormatException out of runCommand.
            int cpu = Integer.parseInt(parameters[i].substring(1, 2)) - 1;
            int channel = parameters[i].toUpperCase().charAt(2) - 0x41;
            int slot = Integer.parseInt(parameters[i].substring(3)) - 1;
            boolean isPresent = false;

            for (int j = 0; j < presentDimm.size(); j++) {
                DCPMMCommand.DIMM dimm = presentDimm.get(j);
                if (cpu == dimm.getCpu() && channel == dimm.getChannel() && slot == dimm.getSlot()) {
                    fillMap(parameters[i].substring(1, 2), parameters[i].toUpperCase().substring(2), updateMap);
                    MOut.G(this).println("Dimm " + parameters[i] + " is present");
                    isPresent = true;
                    break;
                }
            }
            if (!isPresent) {
                MOut.G(this).println("Dimm " + parameters[i] + " is not present");
            }
        }

        // Decoded from updateMap rather than kept from the matching loop, so a locator given twice
        // yields one entry, and the order follows the bitmap's byte and bit order.
        LinkedList<DCPMMCommand.DIMM> updateDimm = new LinkedList<DCPMMCommand.DIMM>();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if ((updateMap[i] & (0x01 << j)) == (0x01 << j)) {
                    DCPMMCommand.DIMM dimm = dcpmmCommand.new DIMM(i, j);
                    updateDimm.add(dimm);
                }
            }
        }

        if (!dcpmmCommand.setDCMMUpdateBitmap(updateMap)) {
            MOut.G(this).println("Dimm update fail, bitmap can not be updated.");
            return;
        }

        String fileName = parameters[0];

        MOut.G(this).println("================");
        MOut.G(this).println(" Uploading file");
        MOut.G(this).println("================");
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
        ipmiBMCFileCommand.generalFileUpload((byte) 19, fileName);

        int targetRate;
        int CurRate;
        boolean flag;
        int count = 0;
        long startTime = System.currentTimeMillis();

        MOut.G(this).println();
        MOut.G(this).println("===============");
        MOut.G(this).println(" Updating file");
        MOut.G(this).println("===============");

        for (int i = 0; i < updateDimm.size(); i++) {
            targetRate = 0;
            CurRate = 0;
            DCPMMCommand.DIMM dimm = updateDimm.get(i);
            flag = false;
            MOut.G(this).print("Progress of " + dimm.getName() + ":");

            try {
                while (true) {
                    byte percentage = dcpmmCommand.getDCMMFirmwareUpdateStatus((byte)dimm.getCpu(), (byte)dimm.getChannel(), (byte)dimm.getSlot());
                    // The bar has 33 steps for 100 percent, and the first step prints nothing;
                    // e.g. a first reading of 30 sets targetRate 10 and prints nine '>'.
                    targetRate = percentage / 3;
                    while (CurRate < targetRate) {
                        if (flag) {
                            MOut.G(this).print(">");
                        }
                        flag = true;
                        CurRate++;
                    }
                    // -1 marks an internal failure and 100 or more marks completion; any other
                    // value sleeps 500 ms and polls again, with no limit on the number of polls.
                    if (percentage >= 100 || percentage == -1) {
                        if (percentage == -1) {
                            MOut.G(this).println("Update " + dimm.getName() + " failed. Internal Error");
                            break;
                        }
                        MOut.G(this).println("| 100%");
                        count++;
                        break;
                    } else {
                        Thread.sleep(500);
                    }
                }
            } catch (IPMIException e) {
                MOut.G(this).println("Update " + dimm.getName() + " failed. " + e.getMessage());
            }
        }
        MOut.G(this).println("Update " + count + " Dimm(s) successfully");
        printTimeString("Update Time", System.currentTimeMillis() - startTime);
        // statusCode is 0 whenever the loop finishes, however many DIMMs failed.
        statusCode = 0;
    }

    public void printUsage() {
        MOut.G(this).println("Usage: dcpmm update <fileName> <DimmLocater1> [DimLocater2] ....");
        MOut.G(this).println("DimmLocater example: P1A1, P2D1");
        MOut.G(this).println("For Dimm present detail please refer dcpmm status command");
    }
    
    /**
     * Sets one bit per CPU, channel and slot. Each CPU owns two bytes: the even one for channels A
     * to D and the odd one for E to H. Within a byte the bit is 2 × channel position + slot − 1.
     * E.g. cpu "2" with "F1" gives dataIndex 3 and bitIndex 2, so map[3] |= 0x04. A pair outside
     * these cases leaves bit 0, and a CPU that matches nothing leaves byte 0.
     */
    public void fillMap(String cpuIndex, String channelSlot, byte[] map) {
        int dataIndex = 0;
        int bitIndex = 0;
        if (channelSlot.contains("A1") || channelSlot.contains("E1")) {
            bitIndex = 0;
        } else if (channelSlot.contains("A2") || channelSlot.contains("E2")) {
            bitIndex = 1;
        } else if (channelSlot.contains("B1") || channelSlot.contains("F1")) {
            bitIndex = 2;
        } else if (channelSlot.contains("B2") || channelSlot.contains("F2")) {
            bitIndex = 3;
        } else if (channelSlot.contains("C1") || channelSlot.contains("G1")) {
            bitIndex = 4;
        } else if (channelSlot.contains("C2") || channelSlot.contains("G2")) {
            bitIndex = 5;
        } else if (channelSlot.contains("D1") || channelSlot.contains("H1")) {
            bitIndex = 6;
        } else if (channelSlot.contains("D2") || channelSlot.contains("H2")) {
            bitIndex = 7;
        }

        // cpuIndex is the CPU digit, with or without a leading 'P'; it picks that CPU's byte pair.
        if (cpuIndex.toLowerCase().contains("1")) {
            if (channelSlot.contains("A") || channelSlot.contains("B") || channelSlot.contains("C") || channelSlot.contains("D")) {
                dataIndex = 0;
            } else {
                dataIndex = 1;
            }
        } else if (cpuIndex.toLowerCase().contains("2")) {
            if (channelSlot.contains("A") || channelSlot.contains("B") || channelSlot.contains("C") || channelSlot.contains("D")) {
                dataIndex = 2;
            } else {
                dataIndex = 3;
            }
        } else if (cpuIndex.toLowerCase().contains("3")) {
            if (channelSlot.contains("A") || channelSlot.contains("B") || channelSlot.contains("C") || channelSlot.contains("D")) {
                dataIndex = 4;
            } else {
                dataIndex = 5;
            }
        } else if (cpuIndex.toLowerCase().contains("4")) {
            if (channelSlot.contains("A") || channelSlot.contains("B") || channelSlot.contains("C") || channelSlot.contains("D")) {
                dataIndex = 6;
            } else {
                dataIndex = 7;
            }
        }

        map[dataIndex] |= (0x01 << bitIndex);
    }

    /**
     * Returns without printing for zero. Minutes come from the remainder within the hour and
     * seconds from the remainder within the minute, so whole hours are not shown: 3,725,000 ms
     * prints "2 min 5 sec(s)".
     */
    public void printTimeString(String label, long diffMillis) {
        if (diffMillis == 0) {
            return;
        } else {
            long leftMins = ((((diffMillis % 86400000L) % 3600000L) / 1000) / 60);
            long leftSecs = (((((diffMillis % 86400000L) % 3600000L) % 60000) / 1000));

            MOut.G(this).println(label + ": " + leftMins + " min " + leftSecs + " sec(s)");
        }
    }
}
