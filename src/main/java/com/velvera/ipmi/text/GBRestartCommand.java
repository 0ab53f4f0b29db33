/*
 * Restarts a gigabit switch, index 1 to 4 taken from preParameters, via setGBRestart. preValidate
 * only checks the index range. runCommand parses the index again and returns status 150 on a
 * non-master CMM or 151 when the switch is absent. Otherwise it reports 0 for a true result and
 * 149 for false or an IPMIException.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class GBRestartCommand extends SuperBladeCommand {

    public GBRestartCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public boolean preValidate() {
        byte gbIndex = Byte.parseByte(preParameters.get(1));
        if (gbIndex < 1 || gbIndex > 4) {
            MOut.G(this).println("Gigabit switch Index out of range");
            return false;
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
        // Parsed again here because preValidate does not store the index.
        byte gbIndex = Byte.parseByte(preParameters.get(1));
        if (!isGigabitPresent(gbIndex)) {
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }
        try {
            boolean result = ipmiCMMOEMCommand.setGBRestart(gbIndex);
            if (result) {
                MOut.G(this).println("Done");
                statusCode = 0;
            } else {
                MOut.G(this).println("Failed");
                statusCode = 149;
            }
        } catch (IPMIException ex) {
            MOut.G(this).println("Set GB restart failed");
            statusCode = 149;
        }

    }
}
