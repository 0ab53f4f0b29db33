/*
 * Resets a gigabit switch, index 1 to 4 taken from preParameters, to its defaults via
 * setGBResetToDefault. preValidate only checks the index range. runCommand parses the index again
 * and refuses on a non-master CMM (150) or an absent switch (151). A true result gives status 0;
 * false or an IPMIException gives 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class GBRFDCommand extends SuperBladeCommand {

    public GBRFDCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public boolean preValidate() {
        // parseByte throws NumberFormatException on non-numeric text and on values outside
        // -128..127, so those inputs never reach the range message.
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
        byte gbIndex = Byte.parseByte(preParameters.get(1));

        if (!isGigabitPresent(gbIndex)) {
            MOut.G(this).println("Gigabit Switch " + gbIndex + " is not presented");
            statusCode = 151;
            return;
        }
        try {
            boolean result = ipmiCMMOEMCommand.setGBResetToDefault(gbIndex);
            if (result) {
                MOut.G(this).println("Done");
                statusCode = 0;
            } else {
                MOut.G(this).println("Failed");
                statusCode = 149;
            }
        } catch (IPMIException ex) {
            MOut.G(this).println("Set GB reset to default failed");
            statusCode = 149;
        }
    }
}
