/*
 * Reads or sets the node size through the TwinPro commands, after the same support check as the
 * other TwinPro commands, which fails with status 153. Exactly one parameter is parsed as an
 * integer and written. No parameters, or more than one, read the value back and print its first
 * byte.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

public class TPNodeSizeCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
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
        if (parameters != null && parameters.length == 1) {
            String data = parameters[0];

            try {
                // A non-numeric argument makes parseInt throw. That lands in the same catch as a
                // failed write and gives "Failed" with status 149.
                ipmiTwinProCommand.setNodeSize(Integer.parseInt(data));
                MOut.G(this).println("Done");
                statusCode = 0;
            } catch (Exception e) {
                MOut.G(this).println("Failed");
                statusCode = 149;
            }
        } else {
            byte[] bytes = ipmiTwinProCommand.getNodeSize();
            if (bytes != null) {
                // The byte is printed as a signed Java value, so 0x80 shows as -128.
                MOut.G(this).println("Node Size: " + Integer.toString(bytes[0]));
                statusCode = 0;
            } else {
                MOut.G(this).println("Failed");
                statusCode = 149;
            }
        }
    }
}
