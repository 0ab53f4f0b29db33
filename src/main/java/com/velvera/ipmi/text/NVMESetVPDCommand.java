/*
 * Writes a VPD file to the NVMe location given by aoc, group and slot. After a DCMS license check
 * and a ready write status, it assigns the target location to the NVMe helper and uploads the
 * named file as file type 17. It then polls the write status until the write ends. The location is
 * assigned before the upload starts.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMINVMECommand;

public class NVMESetVPDCommand extends SuperBladeCommand {
    byte aoc;
    byte slot;
    byte group;
    @Override
    public boolean preValidate() {
        this.aoc = 0;
        this.slot = 0;
        this.group = 0;
        // Needs at least four arguments. The fourth, the file name, is read only in runCommand,
        // and arguments past it are ignored.
        if(parameters!= null && parameters.length >= 4){
            try {
                this.aoc = Byte.parseByte(parameters[0], 10);
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                return false;
            }

            try {
                this.group = Byte.parseByte(parameters[1], 10);
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                return false;
            }

            try {
                this.slot = Byte.parseByte(parameters[2], 10);
            } catch (NumberFormatException e) {
                MOut.G(this).println(e.getMessage());
                return false;
            }
        }else{
            MOut.G(this).println("Usage: nvme setVPD <aoc> <group> <slot> <fileName>");
            return false;
        }
        return true;
    }

    @Override
    public void runCommand() throws Exception {

        LicenseManager lm = new LicenseManager(ipmiCMMOEMCommand.getIPMIInterface(), config);
        if(!lm.checkIfDCMSLicenseExist()) {
            MOut.G(this).println("License DCMS-Single needs to be activated");
            statusCode = 155;
            return;
        }

        IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
        ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        byte currentStatus= ipmiNVMECommand.getNVMEVPDWriteStatus();

        // Only statuses 0, 2 and 3 allow a new write. Any other value, including the 1 that the
        // loop below treats as still running, ends with status 0.
        if( currentStatus!=0 &&
                currentStatus !=2 &&
                currentStatus !=3){
            MOut.G(this).println("NVME VPD writing status is not ready");
            statusCode = 0;
            return;
        }

        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
        ipmiNVMECommand.assignVPDparameters(aoc,group,slot);

        // The upload result only tells whether the file was sent; whether the write itself
        // succeeded is learned from the status polling below.
        boolean result = ipmiBMCFileCommand.generalFileUpload((byte) 17, parameters[3]);
        if(result){
            int count = 0;
            MOut.G(this).println("Updating..");
            // Each round waits 2 seconds and reads the status. A 1 waits 2 more seconds and counts
            // a round, a 3 fails with status 149, and any other value is success. After 10 rounds
            // still at 1, about 40 seconds, the loop ends with no message.
            while(count<10){
                Thread.sleep(2000);
                currentStatus = ipmiNVMECommand.getNVMEVPDWriteStatus();
                if(currentStatus == 1){
                    Thread.sleep(2000);
                    count++;
                }else if(currentStatus == 3){
                    statusCode = 149;
                    MOut.G(this).println("Update VPD file failed");
                    return;
                }else{
                    statusCode = 0;
                    MOut.G(this).println("Done");
                    return;
                }
            }
        }else{
            statusCode = 149;
            MOut.G(this).println("Upload VPD file failed");
        }
    }
}
