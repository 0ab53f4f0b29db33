/*
 * Sends a TAS refresh request over the CMM command's IPMI interface, printing Done with status 0
 * on success or Failed with status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

public class IPMITASRefreshCommand extends SuperBladeCommand
{
    @Override
    public void runCommand() throws Exception
    {
        IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
        ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        boolean result = ipmiTasCommand.setTasRefresh();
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
