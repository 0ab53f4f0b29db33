/*
 * Sends one command string to TAS for execution. Exactly one parameter is required, otherwise
 * status 147, and its default-charset bytes go to TasEXEC; a failed run prints an error with
 * status 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

public class IPMITASExecCommand extends SuperBladeCommand
{
    @Override
    public void runCommand() throws Exception
    {
        IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
        ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        if ((parameters != null) && (parameters.length == 1))
        {
            String command = parameters[0];
            byte[] b = command.getBytes();
            // An empty parameter yields zero bytes and is rejected with 147 before any request is
            // made.
            if (b.length == 0)
            {
                MOut.G(this).println("Empty Command");
                statusCode = 147;
                return;
            }
            boolean result = ipmiTasCommand.TasEXEC(b);
            // Success sets status 0 without printing anything, unlike the other TAS commands here
            // that print Done.
            if (result)
            {
                statusCode = 0;
            }
            else
            {
                MOut.G(this).println("Command execute fail");
                statusCode = 149;
            }
        }
        else
        {
            MOut.G(this).println("Parameter error!");
            statusCode = 147;
        }
    }
}
