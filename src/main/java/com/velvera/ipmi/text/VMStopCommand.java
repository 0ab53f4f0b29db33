/*
 * Closes the virtual-media session on drive 1 or 2. preValidate requires exactly one parameter and
 * stores it as driveID. runCommand runs the shared availability checks, then asks for that drive's
 * session to be closed and judges success by the response message.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;

public class VMStopCommand extends SuperBladeCommand {
    byte driveID;

    public VMStopCommand() {
        super.setMasterCheckingRequired(true);
        this.isSupportBackgroundModeForTaskRunCommand = false;
    }

    public boolean preValidate() {
        String usage = "Usage: vm stop <drive ID>\ndrive ID = <1|2>";

        if (super.getParameters() == null || super.getParameters().length != 1) {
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

            // An out-of-range drive prints only the usage text, with no separate invalid-drive
            // line.
            if (driveID < 1 || driveID > 2) {
                MOut.G(this).println(usage);
                return false;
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

        if (ipmiOEMCommand.checkNoVMAndWeb()) {
            MOut.G(this).println("This device doesn't support virtual media");
            statusCode = 153;
            return ;
        }

        IPMIRaritanOEMCommand ipmiRaritanOEMCommand = new IPMIRaritanOEMCommand(null);
        ipmiRaritanOEMCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        // The response can be null; that case is handled below along with a non-zero completion
        // code.
        IPMIMessage resMessage = ipmiRaritanOEMCommand.closeVirtualMediaSession(driveID);

        // Success requires a response with completion code 0; a null response or any other code
        // gives Failed and 149.
        if (resMessage != null && resMessage.completionCode == 0) {
            MOut.G(this).println("Done");
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
}
