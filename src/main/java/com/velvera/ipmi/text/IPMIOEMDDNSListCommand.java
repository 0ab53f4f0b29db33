/*
 * Reads the BMC's dynamic DNS settings through an OEM web-setting command and prints them. Non-X10
 * platforms and unactivated products get status 153. Otherwise it shows the update state, then the
 * server IP and host name only when updates are on, then the TSIG state, and sets status 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMDDNSListCommand extends IPMIX10OEMWebSettingAbstractCommand {

    /**
     * Selectors passed to getDDNS to choose which setting is read.
     */
    public final static byte DDNSState  = 0;
    public final static byte TSIGState  = 1;
    public final static byte DNSServerIP  = 2;
    public final static byte HostName  = 3;

    @Override
    public void runCommand() throws Exception {
        IPMIOEMWebSettingCommand command = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] bbuf;

        if (!isX10CFGSupported()) {
            MOut.G(this).println("This command supports X10 platform only");
            statusCode = 153;
            return;
        }
        if (checkIfProudctNotActivated()) {
        	MOut.G(this).println("The product key needs to be activated for this device");
            statusCode = 153;
            return;
        }
        
        bbuf = command.getDDNS(DDNSState);
        MOut.G(this).println("Dynamic Update State  : " + ((bbuf[0] == 0) ? "Disable" : "Enable"));

        // Only the first byte of the state reply is tested, and any nonzero value counts as
        // enabled.
        if (bbuf[0] != 0) {
            // Reply bytes are decoded with the platform default charset.
            MOut.G(this).println("Dynamic DNS Server IP : " + new String(command.getDDNS(DNSServerIP)));
            MOut.G(this).println("BMC Host Name         : " + new String(command.getDDNS(HostName)));

        }
        
        bbuf = command.getDDNS(TSIGState);
        MOut.G(this).println("TSIG Authentication   : " + ((bbuf[0] == 0) ? "Disable" : "Enable"));

        statusCode = 0;

    }

}
