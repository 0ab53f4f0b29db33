/*
 * Updates firmware on OpenBMC-based systems identified by their system GUID, handing the transfer
 * to a Redfish flasher. preValidate checks that the file exists and records whether a second
 * argument "--scp" was given. runCommand checks lockdown and device support, prints a warning, and
 * closes the IPMI session while ignoring its later closure. It then times the flash and reports
 * the elapsed time only on success.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.redfish.RedfishFlashARM;

import java.io.File;
import java.time.Duration;
import java.time.Instant;

public class IPMIFlashARMCommand extends SuperBladeCommand
{
    private Instant timestampBegin;
    /**
     * Reset in each preValidate; it is true only when the second argument is exactly "--scp",
     * matched case-sensitively, and it selects image type 0x2 instead of 0x0.
     */
    private boolean isUpdateSCP;

    @Override
    public boolean preValidate()
    {
        isUpdateSCP = false;

        if( parameters == null )
        {
            MOut.G(this).println("Firmware filename is needed");
            MOut.G(this).println("");
            MOut.G(this).println("Usage: ipmi flasharm <filename> [--scp]");
            return false;
        }

        File file = new File(parameters[0]);
        if( !file.isFile() )
        {
            MOut.G(this).println("File(" + parameters[0] + ") not found");
            return false;
        }

        if (parameters.length > 1 && parameters[1].equals("--scp")) {
            isUpdateSCP = true;
        }

        return true;
    }


    @Override
    public void runCommand() throws Exception
    {
        if(checkIfSystemLockdown())
            return;

        if( !isDeviceSupported() )
        {
            MOut.G(this).println("Not a supported device");
            statusCode = 153;
            return;
        }

        printPrecautions();
        super.closeSessionIfExist();

        // IPMI may be disconnected during updating BMC FW.
        // Avoid showing redundant message for that case.
        super.ignoreSessionClose(true);
        timeCounterStart(true);
        RedfishFlashARM utils = new RedfishFlashARM();
        int imageType = this.isUpdateSCP ? 0x2 : 0x0;
        // On failure the timer is never stopped, so no elapsed time is printed and the status is
        // 149.
        if(utils.flash(config, parameters[0], imageType))
        {
            timeCounterStart(false);
            statusCode = 0;
        }
        else
        {
            statusCode = 149;
        }
    }

    private boolean isDeviceSupported()
    {
        IPMIInterface ipmiInterface = this.ipmiCMMOEMCommand.getIPMIInterface();
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiInterface);

        byte[] guid = ipmiMessagingCommand.getSystemGUID();
        // Only the three OpenBMC GUID kinds tested here count as supported; any other GUID leads
        // to status 153.
        if (IPMIMessagingCommand.isR12OpenBMCGUID(guid) ||
            IPMIMessagingCommand.isR12OpenBMCRoTGUID(guid) ||
            IPMIMessagingCommand.isR13OpenBMCGUID(guid))
        {
            return true;
        }
        return false;
    }

    private void printPrecautions()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("**************************************************************\n");
        builder.append("WARNING!\n");
        builder.append("Firmware upgrade must not be interrupted once it is started.\n");
        builder.append("Once you get error after Upgrading, please use local KCS tool\n");
        builder.append("for recovery.\n");
        builder.append("**************************************************************");

        MOut.G(this).println(builder.toString());
    }

    /**
     * Must be called with true before false, since the stop branch measures from timestampBegin.
     */
    private void timeCounterStart(boolean start)
    {
        if( start )
        {
            timestampBegin = Instant.now();
        }
        else
        {
            Instant timestampEnd = Instant.now();
            Duration timeElapsed = Duration.between(timestampBegin, timestampEnd);

            // Elapsed time is truncated to whole seconds and split into minutes and seconds: 125 s
            // prints "2 min 5 sec(s)", while 45 s omits the minute part and prints "45 sec(s)".
            long timeElapsedSec = timeElapsed.toMillis()/1000;
            MOut.G(this).println("Total Elapsed Time: " + (timeElapsedSec >= 60 ? ((timeElapsedSec / 60) + " min ") : "") + (timeElapsedSec % 60) + " sec(s)");
        }
    }
}
