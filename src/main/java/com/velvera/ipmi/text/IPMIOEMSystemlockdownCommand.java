/*
 * Reads or sets the system lockdown state through SystemLockdownCommand. preValidate turns an
 * optional on/off argument into the status byte. runCommand then branches on whether parameters is
 * null: with no argument it queries the state, with one it sets it, so preValidate must have run
 * for the set path to have a valid status.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.SystemLockdownCommand;

public class IPMIOEMSystemlockdownCommand extends SuperBladeCommand
{
	byte status;

	@Override
	public boolean preValidate()
	{
		// With no arguments, status stays unset and the query path runs. Only parameters[0] is
		// read, so extra arguments are ignored.
		if(parameters != null)
		{
			if(parameters[0].equalsIgnoreCase("on"))
				status = 1;
			else if(parameters[0].equalsIgnoreCase("off"))
				status = 0;
			else
			{
				printUsage();
				return false;
			}
		}
		return true;
	}

	@Override
	public void runCommand()
		throws Exception
	{
		SystemLockdownCommand systemLockdownCommand = new SystemLockdownCommand(ipmiCMMOEMCommand.getIPMIInterface());

		if(parameters == null)
		{
			try
			{
				if( systemLockdownCommand.isSystemLocked() )
					MOut.G(this).println("System lockdown status: On");
				else
					MOut.G(this).println("System lockdown status: Off");
				statusCode = 0;
			}
			catch(Exception ex)
			{
				// Any exception from the query, not only an unsupported reply, is reported as
				// unsupported with status 153.
				MOut.G(this).println("This device is not supported");
				statusCode = 153;
			}
		}
		else
		{
			// The license check comes first when setting; without a license the method returns
			// with 155 before any lockdown request is sent.
			LicenseManager lm = new LicenseManager(ipmiCMMOEMCommand.getIPMIInterface(), config);
			if (!lm.checkIfDCMSLicenseExist())
			{
				MOut.G(this).println("The node product key needs to be activated for this device");
				statusCode = 155;
				return;
			}

			boolean result = systemLockdownCommand.setSystemLocked(status);

			if(result)
			{
				MOut.G(this).println("Done");
				statusCode = 0;
			}
			else
			{
				MOut.G(this).println("Fail");
				statusCode = 149;
			}
		}
	}

	public void printUsage()
	{
		MOut.G(this).println("Usage: ipmi oem systemlockdown <on|off>");
	}
}
