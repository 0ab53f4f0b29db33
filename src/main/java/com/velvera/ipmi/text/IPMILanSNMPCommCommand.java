/*
 * Shows or sets the SNMP community string held by the controller. Without exactly one argument it
 * only prints the current value. With one argument it checks lockdown, writes the string and, on
 * success, reads it back and prints it.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanSNMPCommCommand extends SuperBladeCommand
{
	@Override
	public void runCommand()
	{
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		boolean result = false;

		if (parameters == null || parameters.length != 1)
		{
			printSNMPCommunity(ipmiLanCommand);
			statusCode = 0;
			return;
		}

		if (checkIfSystemLockdown())
		{
			return;
		}

		String community = parameters[0];
		result = ipmiLanCommand.setCommunityString(community);

		if (result)
		{
			MOut.G(this).println("Done");
			printSNMPCommunity(ipmiLanCommand);
			statusCode = 0;
		}
		else
		{
			MOut.G(this).println("Failed");
			// A failed write prints "Failed" and sets status 149 without reading the value back.
			statusCode = 149;
		}
	}

	private void printSNMPCommunity(IPMILanCommand ipmiLanCommand)
	{
		String community = ipmiLanCommand.getCommunityString();
		MOut.G(this).println(community);
	}
}
