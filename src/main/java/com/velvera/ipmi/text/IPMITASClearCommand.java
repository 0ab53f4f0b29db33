/*
 * Sends a TAS clear request over the CMM command's IPMI interface, printing Done with status 0 on
 * success or Failed with status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

public class IPMITASClearCommand extends SuperBladeCommand
{
    @Override
    public void runCommand() throws Exception
    {
        // The command is built with null and gets its interface from the setter before the request
        // is sent.
        IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
        ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        boolean result = ipmiTasCommand.setTasClear();
        if (result)
        {
            MOut.G(this).println("Done");
            statusCode = 0;
        }
        else
        {
            MOut.G(this).println("Failed");
            statusCode = 149;
        }
    }
}
