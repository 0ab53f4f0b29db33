/*
 * Shows or sets which IP protocols the controller's LAN uses, numbered 0 for IPv4 only, 1 for IPv6
 * only and 2 for dual. preValidate admits either no arguments or one integer from 0 to 2.
 * runCommand either writes that value after the lockdown check or, without arguments, prints the
 * current setting followed by the usage text.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanProtocolCommand extends SuperBladeCommand
{
	@Override
	public boolean preValidate()
	{
		if (parameters == null)
		{
			return true;
		}

		if (parameters.length == 1)
		{
			try
			{
				// Values such as 3 or -1 print usage and are refused, and non-numbers like "x" are
				// caught below.
				if (Integer.parseInt(parameters[0]) >= 0 && Integer.parseInt(parameters[0]) <= 2)
				{
					return true;
				}
				else
				{
					printUsage();
					return false;
				}
			}
			catch (NumberFormatException ex)
			{
				MOut.G(this).println("stauts should be number");
				printUsage();
				return false;
			}

		}
		else
		{
			printUsage();
			return false;
		}
	}

	@Override
	public void runCommand() throws Exception
	{
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		if (parameters != null && parameters.length == 1)
		{
			if (checkIfSystemLockdown())
			{
				return;
			}

			// A value from 0 to 2, as preValidate admits, survives the narrowing cast unchanged.
			byte protocol = (byte) Integer.parseInt(parameters[0]);
			ipmiLanCommand.setIPProtocol(protocol);
			MOut.G(this).println("Done");

			statusCode = 0;
		}
		else
		{
			// Of the inputs preValidate admits, only null parameters reach this branch.
			byte protocol = ipmiLanCommand.getIPProtocol();

			if (protocol == 0)
			{
				MOut.G(this).println("Current status: IPv4 Only");
			}
			else if (protocol == 1)
			{
				MOut.G(this).println("Current status: IPv6 Only");
			}
			else if (protocol == 2)
			{
				MOut.G(this).println("Current status: Dual");
			}
			else
			{
				// Protocol values outside 0 to 2 from the controller are shown as Unknown, and the
				// status is still 0.
				MOut.G(this).println("Current status: Unknown");
			}

			printUsage();
			statusCode = 0;
		}

	}

	public void printUsage()
	{
		MOut.G(this).println("\nSet protocol parameters");
		MOut.G(this).println("IPv4 only : 0");
		MOut.G(this).println("IPv6 only : 1");
		MOut.G(this).println("Dual      : 2");
	}
}
