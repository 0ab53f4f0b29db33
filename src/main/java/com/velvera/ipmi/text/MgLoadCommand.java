/*
 * Loads a host list from the file given as the first parameter, then copies the address and
 * credentials of the first connectable host into the session config. Output has no trailing
 * newline. A failed load is only printed, the loop still scans whatever hosts are held and the
 * status is still 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.io.IOException;

public class MgLoadCommand extends SuperBladeCommand {
    public MgLoadCommand() { sessionRequired = false; }

    @Override
    public void runCommand() throws Exception {
        if( parameters==null || parameters.length<1 ){
            MOut.G(this).print( "Filename required" );
            super.statusCode = 147;
            return;
        }
        String filename = parameters[0];
        try {
            HostCenter.getInstance().load( filename );
            MOut.G(this).print( "\""+filename+"\" file loaded" );
        } catch (IOException ex) {
            MOut.G(this).print( "load \"" + filename + "\" file failed" );
        }
        
        // If no loaded host is connectable, the session config is left as it was.
        for (int i = 0; i < HostCenter.getInstance().size(); i++) {
			IPMIInterfaceConfig aConfig = HostCenter.getInstance().getHost(i);
			if (ChangeHostCommand.checkIfConnectable(aConfig)) {
				super.config.setIp(aConfig.getIp());
				super.config.setUserName(aConfig.getUserName());
				super.config.setPassword(aConfig.getPassword());
				break;
			}
		}
        super.statusCode = 0;
    }
}
