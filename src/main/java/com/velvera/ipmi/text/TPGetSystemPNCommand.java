/*
 * Prints the system part number read through the TwinPro commands. The same GUID and support
 * checks as the other TwinPro readers run first, and each fails with status 153. A null read
 * prints "Failed" with status 149. Otherwise a field whose first byte is 0xFF prints "(Empty)" and
 * any other field prints as text; both of those end with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetSystemPNCommand extends SuperBladeCommand {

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

        // An exception from the support query is reported as an MCU info failure instead of being
        // propagated, so both outcomes give status 153.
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

        byte[] bytes = ipmiTwinProCommand.getSystemPN();
        if (bytes != null) {
            // Only the first byte decides emptiness: the bytes 0xFF 0x41 count as empty, while
            // 0x41 0xFF prints "A" followed by a NUL.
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
                // The string is decoded with the platform default charset, and any NULs left by
                // the loop stay in the output.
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
