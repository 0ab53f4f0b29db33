/*
 * Uploads a floppy image file to virtual drive 1 or 2. preValidate stores the drive ID and the
 * filename. runCommand first calls isVirutalMediaSupported, then checkNoVMAndWeb, and only then
 * passes both values to the upload call. It maps the result to Done with 0 or Failed with 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

public class VMFloppyCommand extends SuperBladeCommand {
    String filename = "";
    byte driveID;

    public VMFloppyCommand() {
        // Requires the master check and turns off background mode for runCommand, as the other vm
        // commands do.
        super.setMasterCheckingRequired(true);
        this.isSupportBackgroundModeForTaskRunCommand = false;
    }

    public boolean preValidate() {
        String usage = "Usage: vm floppy <drive ID> <floppy_filename>\ndrive ID = <1|2>\nPlease make sure the drive is empty";

        if (super.getParameters() == null || super.getParameters().length != 2) {
            MOut.G(this).println(usage);
            return false;
        }
        else {
            try {
                // Text like "x", or a number past the byte range like "300", lands in the catch
                // below.
                driveID = Byte.parseByte(super.getParameters()[0]);
            }
            catch (NumberFormatException ex) {
                MOut.G(this).println("drive ID should be number");
                MOut.G(this).println(usage);
                return false;
            }

            if (driveID < 1 || driveID > 2) {
                MOut.G(this).println("Invalid drive number");
                MOut.G(this).println(usage);
                return false;
            }

            // The filename is stored as given; nothing here checks that the file exists.
            filename = super.getParameters()[1];
        }

        return true;
    }

    public void runCommand() throws Exception {
        if (!this.isVirutalMediaSupported()) {
            printSlaveCMMUnavailableMessage();
            // Status 150 separates this case from a device without virtual media (153) and from a
            // failed upload (149).
            statusCode = 150;

            return ;
        }

        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        if (ipmiOEMCommand.checkNoVMAndWeb()) {
            MOut.G(this).println("This device doesn't support virtual media");
            statusCode = 153;
            return ;
        }

        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
        ipmiRaritanOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        boolean isUploaded = ipmiRaritanOEMCommand.uploadFloppyImageForTextMode(driveID, filename);
        
        if (isUploaded) {
            MOut.G(this).println("Done");
            statusCode = 0;
        }
        else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
}
