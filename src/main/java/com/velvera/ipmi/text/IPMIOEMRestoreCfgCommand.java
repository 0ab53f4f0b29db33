/*
 * Uploads a local file to the BMC as a configuration restore. preValidate requires a path to an
 * existing regular file and keeps it; runCommand stops if the system is locked down, otherwise it
 * sends the file through a general file upload of type 1 and sets status 0 on success or 149 on
 * failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

import java.io.File;

public class IPMIOEMRestoreCfgCommand extends SuperBladeCommand {
	String filename;
    @Override
    public boolean preValidate() {
        if(parameters == null)
        {
        	MOut.G(this).println("Please specify filename\n");
        	return false;
        }
        // Only the first argument is used; a directory or a missing path is rejected before any
        // IPMI traffic.
        File file = new File(parameters[0]);
        if( !file.isFile() )
        {
        	MOut.G(this).println("File("+parameters[0]+") not found");
        	return false;
        }
        filename = parameters[0];
        return true;
    }

    @Override
    public void runCommand() throws Exception {
        if(checkIfSystemLockdown())
        {
        	return;
        }
        IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());

        boolean result = ipmiBMCFileCommand.generalFileUpload((byte)1, filename, false);
        statusCode = result? 0 : 149;
    }
}
