/*
 * Reads or writes a backplane location through twin-node OEM commands on the CMM's interface. It
 * stops with status 153 when isBeforeX14 rejects the system GUID, when the device reports no
 * support, or when the support check throws. With no parameters it prints the location. With
 * exactly one it writes a new one, except on configuration ID 12, where writing is refused.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

public class TPBPLocationCommand extends SuperBladeCommand{

    @Override
    public void runCommand() throws Exception {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
        if(!IPMIMessagingCommand.isBeforeX14(guid)){
            MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
            MOut.G(this).println("https://www.vendor.example/en/solutions/management-software/superserver-automation-assistant");
            statusCode = 153;
            return;
        }
        IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand(null);
        ipmiTwinProCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

        try {
            if (! ipmiTwinProCommand.isSupportTwinProCommand()) {
                statusCode = 153;
                MOut.G(this).println("Not supported device");
                return;
            }
        } catch (Exception e) {
            statusCode = 153;
            MOut.G(this).println("Cannot get MCU Info");
            return ;
        }

        byte configID = ipmiTwinProCommand.getConfigID();

        // Configuration 12 prints the raw signed byte; otherwise 0x10 prints "2", 0x01 prints "1"
        // and anything else prints "N/A".
        if (parameters == null) {
            byte bpLocation = ipmiTwinProCommand.getBPLocation();
            if(configID == 12) {
                MOut.G(this).println(String.valueOf(bpLocation));
            } else {
                if (bpLocation == 0x10) {
                    MOut.G(this).println("2");
                } else if (bpLocation ==0x01){
                    MOut.G(this).println("1");
                } else {
                    MOut.G(this).println("N/A");
                }
            }

        } else {
            if (parameters.length != 1) {
                statusCode = 147;
                MOut.G(this).println("Paremeters failed");
                return ;
            }

            // Refused here with status 0; nothing is written.
            if (configID == 12) {
                statusCode = 0;
                MOut.G(this).println("This function is only supported in FatTwin");
                return;
            }

            byte bpLocation ;
            // "1" and "2" map back to the same codes printed on read. Any other text is parsed as
            // hex and narrowed to a byte, e.g. "10" gives 0x10 and "ff" gives -1; non-hex text
            // returns 147.
            if (parameters[0].equals("1")){
                bpLocation = 0x01;
            } else if (parameters[0].equals("2")) {
                bpLocation = 0x10;
            } else {
                try {
                    bpLocation = (byte)Integer.parseInt(parameters[0], 0x10);
                } catch (NumberFormatException ex) {
                    statusCode = 147;
                    MOut.G(this).println("Paremeters failed");
                    return;
                }
            }
            ipmiTwinProCommand.setBPLocation(bpLocation);
            MOut.G(this).println("Done");
        }
        statusCode = 0;
    }
}
