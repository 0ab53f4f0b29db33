/*
 * Prints the PFR status of the BMC and then of the BIOS over the current IPMI interface; an
 * IPMIException from either query prints its message and sets status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMRoTCommand;

/**
 * PFR Get Status.
 * 
 */
public class IPMIOEMROTGetPFRStatusCommand extends SuperBladeCommand {
    
    @Override
    public void runCommand() throws Exception {
        // Created without an interface, then given the one already opened by ipmiCMMOEMCommand.
        IPMIOEMRoTCommand ipmiOEMRoTCommand = new IPMIOEMRoTCommand(null);
        ipmiOEMRoTCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        try {
            // Argument 0x01 is the query printed as BMC and 0x00 the one printed as BIOS; if the
            // BMC query throws, the BIOS line is not printed.
            MOut.G(this).println("BMC Status: " + ipmiOEMRoTCommand.getPFRStatus((byte)0x01));
            MOut.G(this).println("BIOS Status: " + ipmiOEMRoTCommand.getPFRStatus((byte)0x00));
        } catch (IPMIException ex) {
            MOut.G(this).println(ex.getMessage());
            statusCode = 149;
        }
    }
}
