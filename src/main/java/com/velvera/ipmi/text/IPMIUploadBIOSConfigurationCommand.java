/*
 * Uploads a BIOS configuration file to the BMC through IPMIBMCFileCommand, after checking that the
 * file exists and that the product key is active. Words after the file name are joined and
 * searched for "-f". A match sets bit 0 of the flag passed to uploadBIOSConfiguration, and the
 * boolean result becomes status 0 or 149.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

import java.io.File;

/**
 * @class IPMIUploadBIOSConfigurationCommand
 * This class handles the command for uploading BIOS configuration.
 */

public class IPMIUploadBIOSConfigurationCommand extends SuperBladeCommand
{
	//----------------------------------------------------------------------------
	// Functions
	//----------------------------------------------------------------------------

	/**
	 * This function validates for command.
	 * 
	 * @return true if success. false otherwise.
	 */
	public boolean preValidate()
	{
		if (null == parameters)
		{
			MOut.G(this).println("Filename is needed");
			usage();
			return false;
		}
		File file = new File(parameters[0]);
		// Only a missing file is reported here; unlike a missing file name, it prints no usage.
		if (false == file.isFile())
		{
	    MOut.G(this).println("File(" + parameters[0] + ") not found");
	    return false;
		}
	
		return true;
	}

	/** (non-Javadoc)
	 * @see com.velvera.ipmi.text.SuperBladeCommand#runCommand()
	 */
	public void runCommand() throws Exception 
	{
		boolean result = false;
		String options = "";
		int optionFlag = 0;
		// check product key activation status
		if (checkIfSWProductKeyNotActivated())
		{
			// Returns without setting statusCode here, so whatever value the key check left
			// stands.
			return;
		}
		IPMIBMCFileCommand ipmiBMCFileCommand = 
			new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// The words are joined with trailing spaces and lowercased before the substring search.
		// For example, "cfg.bin -F" gives "-f ", which matches, and so does any word containing
		// "-f".
		if (parameters.length > 1) {			
	  	for(int i = 1; i<parameters.length ; i++)
				options += parameters[i] + " ";
	     	
	    if(options.toLowerCase().indexOf("-f")!=-1) 
  	  {
	    	MOut.G(this).println("Option: Forced to reset automatically");
	    	optionFlag = optionFlag | 1; //bit 0 indicates "reset if config apply fail"
	    }
		}
		  result = ipmiBMCFileCommand.uploadBIOSConfiguration(parameters[0], optionFlag);
		statusCode = 
		  (result ? 0 : 
		    149);			
	}

	/**
	 * This functions shows usage 
	 */
	public void usage()
	{
		MOut.G(this).println("Usage: bios configupload <filename> [options...]");
		MOut.G(this).println("Options: ");
		MOut.G(this).println("   -F: When BIOS config apply successfully, the server will be shutdown softly,");
		MOut.G(this).println("       and if not, the server will be forced reset automatically.");
		MOut.G(this).println("");
		MOut.G(this).println("* BIOS config upload command only supports part motherboards");
		MOut.G(this).println("* This function needs to activate Node product key");
	}
}
