/*
 * Shows or sets whether a gigabit switch, index 1 to 4, uses static IP or DHCP, using the CMM OEM
 * command object. preValidate stores the index and an optional mode, 1 for static or 2 for DHCP.
 * runCommand either sets and commits that mode or, with no parameter, prints the current one. A
 * non-master CMM gives status 150 and an absent switch gives 151.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class GBIPModeCommand extends SuperBladeCommand {

    private byte gbIndex = 0;
    private byte ipMode = 0;

    public GBIPModeCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public boolean preValidate() {
        gbIndex = Byte.parseByte(preParameters.get(1));
        if (gbIndex < 1 || gbIndex > 4) {
            MOut.G(this).println("Gigabit switch Index out of range");
            return false;
        }


        // Cleared on each validation, so a run without a parameter reads the mode instead of
        // setting it.
        ipMode = 0;
        if (parameters != null) {
            ipMode = Byte.parseByte(parameters[0]);
            if (ipMode < 1 || ipMode > 2) {
                MOut.G(this).println("Parameter invalid");
                return false;
            }
        }

        return true;

    }

    @Override
    public void runCommand() throws Exception {
        if (!isMaster) {
            printSlaveCMMUnavailableMessage();
            statusCode = 150;
            return;
        }
        if (!isGigabitPresent(gbIndex)) {
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }
        boolean result, result2;
        if (ipMode != 0) {
            try {
                result = ipmiCMMOEMCommand.setGBIPMode(gbIndex, ipMode);
                result2 = ipmiCMMOEMCommand.setGBCommit(gbIndex);
                // Both calls have already run, so the commit is sent even after a failed set. The
                // non-short-circuit & then gives Failed and status 149 if either result is false.
                if (result & result2) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
            } catch (IPMIException ex) {
                MOut.G(this).println("Set GB IP Mode failed");
                statusCode = 149;
            }
        } else {
            showIPMode();
        }
    }

    private void showIPMode() {
        try {
            byte ipMode = ipmiCMMOEMCommand.getGBIPMode(gbIndex);
            // This local holds the value read from the switch and shadows the field, which stays
            // unchanged. Unrecognized values still give status 0.
            switch (ipMode) {
                case 1: {
                    MOut.G(this).println("Static IP");
                    break;
                }
                case 2: {
                    MOut.G(this).println("DHCP");
                    break;
                }
                default: {
                    MOut.G(this).println("Unknown IP Mode");
                    break;
                }
            }
            statusCode = 0;
        } catch (IPMIException ex) {
            // On failure this prints the exception's message rather than a fixed text.
            MOut.G(this).println(ex.getMessage());
            statusCode = 149;
        }
    }
}
