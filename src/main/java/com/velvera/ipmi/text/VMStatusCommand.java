/*
 * Prints the virtual-media status of both drives and takes no parameters. runCommand runs the
 * shared availability checks, then queries drive 1 and drive 2 in turn. It prints each drive's
 * formatted string only when both queries return a result.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIRaritanOEMCommand;
import com.velvera.ipmi.VirtualMediaInfo;

public class VMStatusCommand extends SuperBladeCommand {
    public VMStatusCommand() {
        super.setMasterCheckingRequired(true);
        this.isSupportBackgroundModeForTaskRunCommand = false;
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

        VirtualMediaInfo virtualMediaInfo1 = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte) 1);
        VirtualMediaInfo virtualMediaInfo2 = ipmiRaritanOEMCommand.getVirtualMediaStatus((byte) 2);

        // If either query returns null, neither drive is printed; each null result is named and
        // the status becomes 149.
        if (virtualMediaInfo1 == null || virtualMediaInfo2 == null) {
            if (virtualMediaInfo1 == null)
                MOut.G(this).println("virtualMediaInfo1 is null");
            if (virtualMediaInfo2 == null)
                MOut.G(this).println("virtualMediaInfo2 is null");

            statusCode = 149;
            return ;
        }

        // Drive 1 is always printed before drive 2.
        MOut.G(this).println(virtualMediaInfo1.toFormatedString());
        MOut.G(this).println(virtualMediaInfo2.toFormatedString());

        statusCode = 0;
    }
}
