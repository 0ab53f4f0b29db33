/*
 * Prints the system serial number read through the TwinPro commands. Unsupported systems, whether
 * caught by the GUID check or the support query, end with status 153. If the read returns null,
 * "Failed" is printed with status 149. Otherwise the field prints as "(Empty)" when its first byte
 * is 0xFF and as decoded text in any other case; both end with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetSystemSNCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {

        byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(this.config);
        if (!IPMIMessagingCommand.isBeforeX14(guid)) {
            MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
            MOut.G(this).println("https://www.velvera.com/en/solutions/management-software/superserver-automation-assistant");
            statusCode = 153;
            return;
        }

        IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand(null);
        ipmiTwinProCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
      
        // Any exception from isSupportTwinProCommand is caught here and reported the same way as a
        // negative answer.
        try {
            if (!ipmiTwinProCommand.isSupportTwinProCommand()) {
                statusCode = 153;
                MOut.G(this).println("Not supported device");
                return;
            }
        } catch (Exception e) {
            statusCode = 153;
            MOut.G(this).println("Cannot get MCU Info");
            return;
        }

        byte[] bytes = ipmiTwinProCommand.getSystemSN();
        if (bytes != null) {
            // Emptiness is judged from the first byte alone, so a field such as 0xFF 0x31 prints
            // "(Empty)" even though later bytes hold data.
            if ((bytes[0] & 0xFF) == 0xFF) {
                MOut.G(this).println("(Empty)");
            }
            else {
                 // Replace 0xFF bytes with NUL before building the string
                for (int i = 0; i < bytes.length; i++) {
                    if ((bytes[i] & 0xFF) == 0xFF) {
                        bytes[i] = 0;
                    }
                }
                // Decoding uses the platform default charset, and NULs that replaced 0xFF bytes
                // remain in the printed text.
                String number = new String(bytes);
                MOut.G(this).println(number);
            }
            statusCode = 0;
        } else {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
}
