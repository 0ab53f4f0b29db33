/*
 * Reads or writes the SMTP user setting (selector 3) through the OEM web-setting command. Two
 * checks run first, for X10 platform support and for product activation, and either failure stops
 * with status 153. With no parameters it prints the stored bytes as a string; otherwise it writes
 * the first parameter, but only if the system is not locked down.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIOEMWebSettingCommand;

public class IPMIOEMSMTPUserCommand extends IPMIX10OEMWebSettingAbstractCommand
{
    @Override
    public void runCommand() throws Exception
    {
        IPMIOEMWebSettingCommand ipmiOEMWebSettingCommand = new IPMIOEMWebSettingCommand(ipmiCMMOEMCommand.getIPMIInterface());
        if( ! isX10CFGSupported()) {
            MOut.G(this).println("This command supports X10 platform only ");
            statusCode = 153;
            return;
        }

        if( checkIfProudctNotActivated()) {
            MOut.G(this).println("The product key needs to be activated for this device");
            statusCode = 153;
            return;
        }

        if (parameters == null) {
            byte[] serverData = ipmiOEMWebSettingCommand.getSMTP((byte) 3);
            MOut.G(this).println(new String(serverData));
        }
        else {
            // Under lockdown the method returns here without assigning statusCode itself.
            if (checkIfSystemLockdown()) {
                return;
            }
            // The array is one byte longer than the text, so a trailing zero byte follows the
            // copied characters when sent.
            byte[] user=new byte[parameters[0].length()+1];
            System.arraycopy(parameters[0].getBytes(), 0, user, 0, parameters[0].length());
            ipmiOEMWebSettingCommand.setSMTP((byte) 3, user);
            MOut.G(this).println("Done");
        }
        statusCode = 0;
    }
}
