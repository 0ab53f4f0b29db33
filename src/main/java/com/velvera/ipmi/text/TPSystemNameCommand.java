/*
 * Shows or sets the user-defined system name. Like the other TwinPro commands, it exits with
 * status 153 when the GUID check or the support query fails. With exactly one parameter it writes
 * that string and prints "Done" with status 0, or "Failed" with status 149 on any exception.
 * Otherwise it reads the name back and prints "(Empty)" when the first byte is 0xFF, the decoded
 * text in other cases, and "Failed" with status 149 on a null read.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPSystemNameCommand extends SuperBladeCommand {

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

        boolean result = false;
        // A name containing spaces must arrive as a single parameter; two words given as two
        // parameters fall through to the read path and set nothing.
        if (parameters != null && parameters.length == 1) {
            String data = parameters[0];

            try {
                ipmiTwinProCommand.setUserDefineSystemName(data);
                MOut.G(this).println("Done");
                statusCode = 0;
            } catch (Exception e) {
                MOut.G(this).println("Failed");
                statusCode = 149;
            }
        } else {
            byte[] bytes = ipmiTwinProCommand.getUserDefineSystemName();
            if (bytes != null) {
                // An unset name is recognised from its first byte alone; later 0xFF bytes are
                // turned into NULs by the loop below and stay in the output.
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
                    // Decoding uses the platform default charset.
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
}
