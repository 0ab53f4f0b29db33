/*
 * Downloads the target's BIOS configuration into the file named by the first parameter through
 * IPMIBMCFileCommand, once the product key check passes. Status is 0 on success and 149 on
 * failure.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;

/**
 * @class IPMIDownloadBIOSConfigurationCommand
 * This class handles the command for downloading the BIOS configuration to a file.
 */
public class IPMIDownloadBIOSConfigurationCommand extends SuperBladeCommand
{
	public boolean preValidate()
	{
		// Only a missing parameter array is rejected here; runCommand uses parameters[0] and
		// ignores any others.
		if (null == parameters)
		{
			MOut.G(this).println("Filename is needed");
			usage();
			return false;
		}
		return true;
	}

	public void runCommand() throws Exception
	{
		// check product key activation status
		if (checkIfSWProductKeyNotActivated())
		{
			return;
		}
		IPMIBMCFileCommand ipmiBMCFileCommand =
			new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		ipmiBMCFileCommand.setMOut(MOut.G(this));
		boolean result = ipmiBMCFileCommand.downloadBIOSConfiguration(parameters[0]);
		statusCode = (result ? 0 : 149);
	}

	public void usage()
	{
		MOut.G(this).println("Usage: bios configdownload <filename>");
		MOut.G(this).println("* BIOS config download command only supports part motherboards");
		MOut.G(this).println("* This function needs to activate Node product key");
	}
}
