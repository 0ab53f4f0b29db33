/*
 * Reads or replaces a CMM's subnet mask over IPMI, using the same index check, connection rule and
 * status codes as the MAC command. With exactly one argument, the mask must parse as an IP
 * address, be non-zero and have contiguous leading one bits before it is written. Any other
 * argument count prints the current mask.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

public class CMMNetmaskCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        //remove function name
        preParameters.remove(0);

        byte cmmIndex = Byte.parseByte(preParameters.get(1));
        if (cmmIndex >= 1 && cmmIndex <= 2) {
            return true;
        } else {
            MOut.G(this).println("CMM Index out of range");
            return false;
        }
    }

    @Override
    public void runCommand() throws Exception {
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(config.getIp());
        if (!IPMIMessagingCommand.isMicroBladeCMMGUID(guid) && !IPMIMessagingCommand.isMicroBladeCMM64MBGUID(guid)) {
            byte cmmIndex = Byte.parseByte(preParameters.get(1));
            if (!isConnectToCMM(cmmIndex - 1)) {
                MOut.G(this).println("This function is only available for the CMM connected");
                statusCode = 152;
                return;
            }
        }

        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        if (parameters != null && parameters.length == 1) {
            String mask = parameters[0];
            if (!IPMILanCommand.isIPAddress(mask)) {
                MOut.G(this).println("Netmask format error!");
                statusCode = 147;
                return;
            } else if (mask.equals("0.0.0.0")) {
                MOut.G(this).println("Netmask cannot be 0.0.0.0!");
                statusCode = 147;
                return;
            }
            // a valid netmask has contiguous leading one bits
            int intValue = ByteUtility.ipToInt(mask);
            // 0 - x & x isolates the lowest set bit; subtracting 1 gives the ones below it, and
            // OR-ing with x yields -1 only when every bit above that lowest one is set. E.g.
            // 0xFFFFFF00 gives 0xFF | x = -1 and is accepted, while 0xFF00FF00 gives 0xFF00FFFF
            // and is rejected.
            if (((0 - intValue & intValue) - 1 | intValue) != -1) {
                MOut.G(this).println("Wrong netmask!");
                statusCode = 147;
                return;
            }
            String oldMask = ipmiLanCommand.getSubnetMask();
            boolean result = ipmiLanCommand.setSubnetMask(mask);
            if (result) {
                MOut.G(this).println("old Netmask:" + oldMask);
                MOut.G(this).println("new Netmask:" + mask);
                statusCode = 0;
            } else {
                MOut.G(this).println(oldMask);
                MOut.G(this).println("Update Netmask failed");
                statusCode = 149;
            }
        } else {
            String mask = ipmiLanCommand.getSubnetMask();
            MOut.G(this).println(mask);
            statusCode = 0;
        }
    }
}
