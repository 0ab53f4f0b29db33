/*
 * Downloads a BMC file selected by the opcode 0x16 to the local path given as the first parameter.
 * A thrown error and a false result both end with status 149, but only a thrown error prints its
 * message.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIOEMCommand;

public class MELDownloadCommand extends SuperBladeCommand{
    @Override
    public boolean preValidate() {
		// The file name is the first parameter that runCommand reads, so without parameters the
		// command is refused.
		if ( super.parameters == null ) {
            MOut.G(this).println("File name is needed");
			return false;
        }
			return true;
    }

    @Override
	public void runCommand() throws Exception {
		byte OPCODE=0x16;
		new IPMIOEMCommand( super.ipmiCMMOEMCommand.getIPMIInterface() );
		IPMIBMCFileCommand ipmibmcFileCommand = new IPMIBMCFileCommand( super.ipmiCMMOEMCommand.getIPMIInterface());
		boolean result;
		try {
			result = ipmibmcFileCommand.generalFileDownload(OPCODE,super.parameters[0]);
		} catch (Exception ex) {
			MOut.G(this).println("File download fail: " + ex.getMessage());
			super.statusCode = 149;
			return;
		}
			if( result ){
				MOut.G(this).println("File download success");	
				super.statusCode = 0;
			}               
			else{
				MOut.G(this).println("File download fail");
				super.statusCode = 149;
			}                        				
						
	}
}
