/*
 * Updates older ATEN BMC firmware, accepted only when the system GUID is an ATEN one, or reports
 * the version of a firmware file. preValidate checks the file, reads an optional preserve value
 * and joins later arguments into options. runCommand checks the GUID and handles -ver. Otherwise
 * it prints a recovery warning and calls ATENFlash.flash with fixed values for the remaining
 * options.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ATENFlash;
import com.velvera.ipmi.IPMIMessagingCommand;

import java.io.File;

public class IPMIFlashATENCommand extends SuperBladeCommand
{
    String options;
    /**
     * Starts at 1; a second argument that is not an integer leaves it unchanged, so a non-numeric
     * value keeps the previous setting.
     */
    int isPreserve = 1;

    @Override
    public boolean preValidate()
    {
        options = null;
        if( parameters == null )
        {
            MOut.G(this).println("firmware filename is needed");
            return false;
        }

        File file = new File(parameters[0]);
        if( !file.isFile() )
        {
            MOut.G(this).println("File(" + parameters[0] + ") not found");
            return false;
        }

        if (parameters.length > 1) {
            try {
                isPreserve = Integer.parseInt(parameters[1]);
            } catch (Exception e) {
                // if error occurs, ignore it
            }
        }

        // Options are gathered whenever there are two or more arguments, so a lone "-ver" in
        // second place is also recognised as an option.
        if (parameters.length > 1) {
            for(int i=1;i<parameters.length;i++)
                options += parameters[i] + " ";
        }

        return true;
    }

    public boolean checkIfSupportedDevice()
    {
        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(this.ipmiCMMOEMCommand.getIPMIInterface());

        byte[] guid = ipmiMessagingCommand.getSystemGUID();

        // Only ATEN GUIDs pass; any other GUID stops runCommand with status 153 before any flash.
        if(IPMIMessagingCommand.isATENGUID(guid))
            return true;

        else
            return false;
    }

    public void runCommand() throws Exception
    {
        if(!checkIfSupportedDevice())
        {
            MOut.G(this).println("Not a supported device");
            MOut.G(this).println("This command is used for updating X8 and X9 BMC firmware (*.bin)");
            statusCode = 153;
            return;
        }

        if (options != null && options.toLowerCase().indexOf("-ver") != -1)
        {
            showFirmwareVer(parameters[0]);
            return;
        }

        boolean result = false;

        ATENFlash atenFlash = new ATENFlash();

        atenFlash.setMOut(MOut.G(this));

        MOut.G(this).println("**************************************************************");
        MOut.G(this).println("WARNING!");
        MOut.G(this).println("Firmware upgrade must not be interrupted once it is started.");
        MOut.G(this).println("Once you get error after Upgrading, please use local KCS tool");
        MOut.G(this).println("for recovery.(DOS:dupdate.exe, Linux:lupdate or ");
        MOut.G(this).println("Windows:wupdate.exe ) ");
        MOut.G(this).println("**************************************************************");


        // Compared with the ASPEED call, the equal-version check, post-update delay and SSL
        // positions are given false, 0 and false.
        result = atenFlash.flash(config.getIp(), config.getUserName(), config.getPassword(), parameters[0], isPreserve, false, 0, false);
        statusCode = result ? 0 : 149;
    }

    public void showFirmwareVer(String name){
        ATENFlash atenFlash = new ATENFlash();
        try{
            // Unlike the ASPEED command, the version check gets only the file name and no GUID; an
            // exception's message is printed and the status is still 0.
            String ver = atenFlash.checkFirmwareVersion(name);
            MOut.G(this).println(ver);
        }catch(Exception ex){
            MOut.G(this).println(ex.getMessage());
        }

        statusCode = 0;
    }
}
