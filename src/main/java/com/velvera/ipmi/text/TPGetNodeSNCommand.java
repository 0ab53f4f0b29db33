/*
 * Prints the serial number of the node the tool is talking to. It first rejects systems whose GUID
 * fails the isBeforeX14 check and devices that don't answer the TwinPro support query, both with
 * status 153. It then reads the node ID, fetches that node's serial and prints it with status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPGetNodeSNCommand extends SuperBladeCommand {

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
        // propagated, so a "no" answer and a failed query both end with status 153.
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

        byte id = ipmiTwinProCommand.getNodeID();
        // getNodeSN is given the ID minus one, so node ID 1 reads slot 0 and ID 2 reads slot 1.
        byte[] bytes = ipmiTwinProCommand.getNodeSN((byte)(id-1));
        // Replace 0xFF bytes with NUL before building the string
        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xFF) == 0xFF) {
                bytes[i] = 0;
            }
        }
        // The NUL characters stay inside the printed string and are not trimmed; decoding uses the
        // platform default charset.
        String number = new String(bytes);
        MOut.G(this).println(number);
        statusCode = 0;
    }
}
