/*
 * Sends an NVMe drive locate request, either in band through TAS by device name or out of band by
 * aoc, group and slot. With one argument it reads the drive's SMART data and checks that its
 * serial number is known to an AOC group. It then sends a keyed TAS locate and waits for the key
 * to come back. With three arguments it sends the out-of-band request directly. preValidate fills
 * the location fields only for the three-argument form.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMINVMECommand;
import com.velvera.ipmi.IPMITASCommand;

import java.util.ArrayList;

public class NVMELocateSSDCommand extends SuperBladeCommand{
    /**
     * Location parsed in preValidate for the three-argument form; runCommand may lower group or
     * reduce slot before use.
     */
    byte aoc;
    byte slot;
    byte group;
    @Override
    public boolean preValidate() {
        // Other argument counts leave the fields untouched and pass validation; runCommand decides
        // how to handle them.
        if(parameters!= null && parameters.length ==3){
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
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
        IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
        ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if(parameters == null){
            printUsage();
            statusCode = 0;
            return;
        }else if(parameters.length == 1){
            //Parse the serial number from the SMART info reported through TAS
            String result = new String();
            // A TAS that is not alive ends the command with status 0 and no message.
            if (!ipmiTasCommand.checkTASAlive()) {
                statusCode = 0;
                return;
            }

            int deviceCount = ipmiTasCommand.getNVMEDeviceCount();
            byte[] key = IPMITASCommand.getModifiedMacAsKey();

            // The drive number comes from the last two characters if the second-last one is a
            // digit, otherwise from the last one: nvme12 gives 12, and nvme3 gives 3.
            char ch = parameters[0].charAt(parameters[0].length() - 2);
            int number ;

            if (ch >= '0' && ch <= '9') {
                number = Integer.parseInt(parameters[0].substring(parameters[0].length() - 2));
            } else {
                number = Integer.parseInt(parameters[0].substring(parameters[0].length() - 1));
            }

            // Checked before any SMART reads, so a busy TAS command area costs no further
            // requests.
            if (!ipmiTasCommand.isFlagAvailable()) {
                MOut.G(this).println("TAS command area has been occupied, please resend the command later.");
                statusCode = 0;
                return;
            }

            for (int i = 0; i < deviceCount; i++) {
                if (parameters[0].equalsIgnoreCase(ipmiTasCommand.getNvmeDeviceName(i))) {
                    int offset = 0;
                    int lengthCount = 0;
                    int currentLength = 0;
                    int TotalLength = ipmiTasCommand.getSmartTotalDataLength(i);
                    // SMART text is fetched in chunks at offsets 0, 32, 64 and so on, with each
                    // chunk's length at byte 6, until the summed lengths reach the total.
                    do {
                        byte[] data = ipmiTasCommand.getSmartRetunInfo(i, offset);
                        currentLength = data[6];
                        byte[] smartInfo = new byte[currentLength];
                        //data[6] holds the chunk length, the chunk itself starts at data[7]
                        System.arraycopy(data, 7, smartInfo, 0, currentLength);
                        lengthCount += currentLength;
                        offset += 32;
                        result += new String(smartInfo);
                    } while (lengthCount < TotalLength);

                    IPMITASCommand.SmartInfo smartStructure = ipmiTasCommand.createSmartStructure(result);
                    ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();
                    boolean isMatchOOBSerial = false;
                    // The break leaves only the group loop, but the flag stays true, so scanning
                    // the remaining AOCs cannot change the outcome.
                    for (int j = 0; nvmeAOCInfos != null &&j < nvmeAOCInfos.size(); j++) {
                        for (int k = 0; k < nvmeAOCInfos.get(j).aocGroups.size(); k++) {
                            if (nvmeAOCInfos.get(j).aocGroups.get(k).isMatchSerialNumber(smartStructure.serialNumber)){
                                isMatchOOBSerial = true;
                                break;
                            }
                        }
                    }

                    if(isMatchOOBSerial) {
                        // Sends the locate with the key, then polls for the reply up to ten times,
                        // one second apart. A reply that echoes the key means success; no reply
                        // means a timeout with status 149.
                        ipmiTasCommand.setNvmeLocatebyKey(key, number);
                        int j = 0;
                        byte[] response;
                        while (true) {
                            response = ipmiTasCommand.getCommandResponse();
                            if (response != null) {
                                break;
                            } else {
                                j ++;
                                Thread.sleep(1000);
                            }
                            if(j >= 10) {
                                break;
                            }
                        }
                        if (response == null) {
                            MOut.G(this).println("Command timeOut, please try again.");
                            statusCode = 149;
                            return;
                        } else {
                            if (IPMITASCommand.compareKeyFromResponse(key, response)) {
                                MOut.G(this).println("Done");
                                statusCode = 0;
                            } else {
                                MOut.G(this).println("Command fail, please try again.");
                                statusCode = 149;
                            }
                            return;
                        }
                    }else{
                        // A serial number not found in any AOC group sends nothing and ends with
                        // status 0.
                        MOut.G().println("In band locate/stopLocate function fail due to serial number missmatch");
                        statusCode = 0;
                        return;
                    }
                }
            }
            // Reached when no TAS device name matches parameters[0].
            MOut.G().println("Can't find device name.");
            statusCode = 0;

        }else if(parameters.length == 3){
            ArrayList<IPMINVMECommand.NVMEAOCInfo> nvmeAOCInfos = ipmiNVMECommand.getAll();
            if (nvmeAOCInfos == null){
                statusCode = 153;
                MOut.G(this).println("No NVME info");
                return;
            }
            boolean nongroup = false;
            byte[] dropGroupStatus = null;
            try {
                // Byte 0 equal to 1 selects non-grouped mode; if the status read throws, the
                // grouped path is used.
                dropGroupStatus = ipmiNVMECommand.getDropGroupStatus();
                if (dropGroupStatus[0] == 1) {
                    nongroup = true;
                } else {
                    nongroup = false;
                }
            } catch (Exception e) {
            }

            if (nongroup) {
                // Passes 0 as the third argument, where the eject and insert commands pass 2.
                ipmiNVMECommand.setLocate((byte) 0xFF, slot, (byte) 0, (byte) 0xFF);
                MOut.G(this).println("Done");
                statusCode = 0;
                return;
            } else {
                // On CPU-grouped systems the group is lowered by one and the slot kept. Otherwise
                // the slot is reduced by the first group's size: 15 becomes 3 with 12 slots per
                // group.
                if (ipmiNVMECommand.isGroupingWithCPU()) {
                    this.group--;
                } else {
                    if (nvmeAOCInfos.get(0).aocGroups.get(0).slotPerGroup == 24) {
                        this.slot %= 24;
                    } else {
                        this.slot %= 12;
                    }
                }
            }
            ipmiNVMECommand.setLocate(aoc,slot, (byte) 0, group);
            MOut.G(this).println("Done");
            statusCode = 0;
        }else{
            // Two arguments, or more than three, only print the usage text.
            printUsage();
            statusCode = 0;
        }
    }
    public void printUsage(){
        MOut.G(this).println("Usage1: nvme locate <HDD name>");
        MOut.G(this).println("Usage2: nvme locate <aoc> <group> <slot>");
    }

}
