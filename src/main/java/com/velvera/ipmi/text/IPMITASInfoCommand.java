/*
 * Asks the BMC for its TAS information and prints its status, update period and version, one
 * padded line each.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMITASCommand;

/**
 * "tas info": the TAS state as the BMC keeps it. Reply of getTasInfo: [0] parameter revision,
 * [1] state (0 paused, 1 running), [2] update period in seconds, [3..] TAS version text.
 */
public class IPMITASInfoCommand extends SuperBladeCommand
{
    @Override
    public void runCommand() throws Exception
    {
        // The command is built without an interface and given the session's one before getTasInfo
        // is called.
        IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
        ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
        byte[] info;
        try
        {
            info = ipmiTasCommand.getTasInfo();
        }
        catch (IPMIException ex)
        {
            MOut.G(this).println("Get TAS information failed: " + ex.getMessage());
            statusCode = 149;
            return;
        }
        MOut.G(this).print(toFormatedString(info));
        statusCode = 0;
    }

    static String toFormatedString(byte[] info)
    {
        // A reply shorter than 3 bytes lacks the state or the period, so only a fixed line is
        // returned.
        if (info == null || info.length < 3)
        {
            return "No TAS information\n";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%-14s: %s%n", "TAS Status", info[1] == 1 ? "Running" : "Paused"));
        // The period byte is masked to read unsigned, so 0xB4 prints as 180 sec, not -76.
        sb.append(String.format("%-14s: %d sec%n", "Update Period", info[2] & 0xFF));
        // The bytes from index 3 on are trimmed; when nothing is left, N/A is shown.
        String version = info.length > 3 ? new String(info, 3, info.length - 3).trim() : "";
        sb.append(String.format("%-14s: %s%n", "TAS Version", version.isEmpty() ? "N/A" : version));
        return sb.toString();
    }
}
