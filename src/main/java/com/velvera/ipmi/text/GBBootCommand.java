/*
 * Shows or sets which boot image a gigabit switch, index 1 to 4 taken from preParameters, starts
 * from, using the CMM OEM command object. preValidate parses the index and an optional image
 * number into fields that runCommand then uses. No parameter means the current image is read and
 * printed. runCommand refuses with status 150 on a non-master CMM and with 151 when the switch is
 * absent.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;

public class GBBootCommand extends SuperBladeCommand {

    private byte gbIndex = 0;
    private byte bootImage = 0;

    public GBBootCommand() {
        super.setMasterCheckingRequired(true);
    }

    @Override
    public boolean preValidate() {
        // Byte.parseByte throws NumberFormatException on a non-numeric index instead of printing
        // the range message.
        gbIndex = Byte.parseByte(preParameters.get(1));
        if (gbIndex < 1 || gbIndex > 4) {
            MOut.G(this).println("Gigabit switch Index out of range");
            return false;
        }


        // Reset on every validation, so a call without parameters takes the show path even if an
        // earlier call had set an image.
        bootImage = 0;
        if (parameters != null) {
            bootImage = Byte.parseByte(parameters[0]);
            if (bootImage < 1 || bootImage > 2) {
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
        // The set and the commit are both sent before either result is checked, so the commit goes
        // out even when setting failed. Either one returning false gives status 149.
        if (bootImage != 0) {
            try {
                result = ipmiCMMOEMCommand.setGBBootUpImage(gbIndex, bootImage);
                result2 = ipmiCMMOEMCommand.setGBCommit(gbIndex);
                if (result && result2) {
                    MOut.G(this).println("Done");
                    statusCode = 0;
                } else {
                    MOut.G(this).println("Failed");
                    statusCode = 149;
                }
            } catch (IPMIException ex) {
                MOut.G(this).println("set GB boot failed");
                statusCode = 149;
            }
        } else {
            showBootImage();
        }
    }

    private void showBootImage() {
        try {
            byte ipMode = ipmiCMMOEMCommand.getGBBootUpImage(gbIndex);
            // Values 1 and 2 match the ones preValidate accepts for setting. Any other value
            // prints Unknown but still gives status 0.
            switch (ipMode) {
                case 1: {
                    MOut.G(this).println("Main image");
                    break;
                }
                case 2: {
                    MOut.G(this).println("fallback image");
                    break;
                }
                default: {
                    MOut.G(this).println("Unknown");
                    break;
                }
            }
            statusCode = 0;
        } catch (IPMIException ex) {
            MOut.G(this).println("Get GB Boot Image failed");
            statusCode = 149;
        }
    }
}
