/*
 * Sets the TAS period from a single integer parameter. A missing, extra or out-of-range parameter
 * gives status 147, and a failed set gives 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

public class IPMITASPeriodCommand extends SuperBladeCommand
{
    @Override
    public void runCommand() throws Exception
    {
        IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
        ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        if ((parameters != null) && (parameters.length == 1))
        {
            // Non-numeric text makes parseInt throw NumberFormatException, which leaves runCommand
            // through its throws clause with no status assigned here.
            int period = Integer.parseInt(parameters[0]);
            // The accepted range is 5 to 60 inclusive: 5 and 60 are sent, while 4 or 61 print the
            // range error and nothing is sent.
            if (period < 5 || period > 60)
            {
                MOut.G(this).println("Parameter out of range!");
                statusCode = 147;
            }
            else
            {
                boolean result = ipmiTasCommand.setTasPeriod(period);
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
        else
        {
            MOut.G(this).println("Parameter error!");
            statusCode = 147;
        }
    }
}
