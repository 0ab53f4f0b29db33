/*
 * Reads the CMM's IP address and firmware version over the CMM interface and prints both. A null
 * address, or one whose first two bytes are zero, counts as no CMM info (status 153). Each address
 * byte is masked to 0..255, so a byte of -64 prints as 192. The version prints its major part as
 * two decimal digits, for example 3 as "03", then the minor part in hex.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIOEMCommand;

public class BladeCMMInfoCommand extends SuperBladeCommand {

    @Override
    public void runCommand() throws Exception {
        IPMIOEMCommand ioc = new IPMIOEMCommand(this.ipmiCMMOEMCommand.getIPMIInterface());
        byte[] cmmIPArray = ioc.getCMMIP();

        if ((cmmIPArray == null) || ((cmmIPArray[0] == 0 && cmmIPArray[1] == 0))) {
            MOut.G(this).println("No Blade CMM info");
            statusCode = 153;
            return;
        }

        byte[] cmmVersion = ioc.getCMMVersion();

        String cmmIP = (int) (cmmIPArray[0] & 0xFF)
                + "." + (int) (cmmIPArray[1] & 0xFF)
                + "." + (int) (cmmIPArray[2] & 0xFF)
                + "." + (int) (cmmIPArray[3] & 0xFF);
        MOut.G(this).println("CMM IP Address: " + cmmIP);
        String cmmVersionStr = String.format("%02d", Byte.valueOf(cmmVersion[0])) + "." + ByteUtility.byteToHex(cmmVersion[1]);
        MOut.G(this).println("CMM FW Version: " + cmmVersionStr);
        statusCode = 0;
    }
}
