/*
 * Mounts an ISO image from a network share on virtual drive 1 or 2. preValidate reads four
 * required and two optional parameters into fields. runCommand runs the same two availability
 * checks as the other vm commands, then passes everything to the mount call and reports Done or
 * Failed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

public class VMISOCommand extends SuperBladeCommand {
    byte driveID;
    String hostIP;
    String shareName; 
    String imageName;
    /**
     * Optional fifth parameter; stays null when it is absent and is passed to the mount call as
     * null.
     */
    String username;
    /**
     * Optional sixth parameter; null when it is absent, so a username can be given without a
     * password.
     */
    String password;

    public VMISOCommand() {
        super.setMasterCheckingRequired(true);
        this.isSupportBackgroundModeForTaskRunCommand = false;
    }

    public boolean preValidate() {
        String usage = "Usage: vm iso <drive ID> <host IP> <share name> <path to image> [username] [password]\n"
                            + "drive ID = <1|2>\nPlease make sure the drive is empty";

        // Four parameters mean no credentials, five mean a username only, and six mean both; three
        // or seven print the usage text.
        if (super.getParameters() == null || (super.getParameters().length < 4 || super.getParameters().length > 6)) {
            MOut.G(this).println(usage);
            return false;
        }
        else {
            try {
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

            hostIP = super.getParameters()[1];
            
            // Unlike the other errors, an invalid host IP does not print the usage text.
            if (!IPMILanCommand.isIPAddress(hostIP)) {
                MOut.G(this).println("host IP is not valid");
                return false;
            }

            shareName = super.getParameters()[2];
            // Share name and image path are stored without any checks.
            imageName = super.getParameters()[3];

            if (super.getParameters().length > 4) {
                username = super.getParameters()[4];
            }
            if (super.getParameters().length > 5) {
                password =  super.getParameters()[5];
            }
        }

        return true;
    }

    public void runCommand() throws Exception {
        if (!this.isVirutalMediaSupported()) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;

            return ;
        }

        IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(null);
        ipmiOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        // Reached only after the availability check above passes, so status 150 takes precedence
        // over 153.
        if (ipmiOEMCommand.checkNoVMAndWeb()) {
            MOut.G(this).println("This device doesn't support virtual media");
            statusCode = 153;
            return ;
        }

        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
        ipmiRaritanOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        // Credentials are passed on as stored, including null for any that were omitted.
        boolean isMounted = ipmiRaritanOEMCommand.mountISOImageForTextMode(driveID, hostIP, shareName,
                imageName, username, password);
        
        if (isMounted) {
            MOut.G(this).println("Done");
            statusCode = 0;
        }
        else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
}
