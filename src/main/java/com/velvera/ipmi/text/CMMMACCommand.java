/*
 * Reads or replaces the MAC address of a chassis management module over IPMI. preValidate drops
 * the leading function name and checks the one-based CMM index. Except on MicroBlade CMMs,
 * runCommand then requires that index to be the connected CMM. With exactly one argument it
 * validates and writes a new MAC; otherwise it prints the current one. statusCode is 0 on success,
 * 147 for bad input, 149 for a failed write and 152 for a CMM that is not connected.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessagingCommand;

public class CMMMACCommand extends SuperBladeCommand {

    @Override
    public boolean preValidate() {
        //remove function name
        preParameters.remove(0);

        // Only "1" and "2" pass; text that is not a byte value makes Byte.parseByte throw
        // NumberFormatException.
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
            // isConnectToCMM takes a zero-based index, so CMM 1 is checked as 0.
            if (!isConnectToCMM(cmmIndex - 1)) {
                MOut.G(this).println("This function is only available for the CMM connected");
                statusCode = 152;
                return;
            }
        }

        IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
        ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        if (parameters != null && parameters.length == 1) {
            String newMAC = parameters[0];
            if (!IPMILanCommand.isMacAddress(newMAC)) {
                MOut.G(this).println("MAC format error!");
                statusCode = 147;
                return;
            } else if (newMAC.equals("00:00:00:00:00:00")) {
                MOut.G(this).println("MAC cannot be 00:00:00:00:00:00!");
                statusCode = 147;
                return;
            }
            // The old MAC is read before the write so that both values can be printed afterwards.
            String oldMAC = ipmiLanCommand.getMAC();
            boolean result = ipmiLanCommand.setMAC(newMAC);
            if (result) {
                MOut.G(this).println("old MAC:" + oldMAC);
                MOut.G(this).println("new MAC:" + newMAC);
                statusCode = 0;
            } else {
                MOut.G(this).println(oldMAC);
                MOut.G(this).println("Update MAC failed");
                statusCode = 149;
            }
        } else {
            String mac = ipmiLanCommand.getMAC();
            MOut.G(this).println(mac);
            statusCode = 0;
        }
    }
}
