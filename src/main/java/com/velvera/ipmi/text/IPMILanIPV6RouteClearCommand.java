/*
 * Clears one of two IPv6 static router slots on the controller. preValidate must accept the single
 * argument first, because it stores the parsed slot in id, which runCommand then uses for every
 * write. The clear is refused when the controller reports protocol 0 (IPv4 only).
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6RouteClearCommand extends SuperBladeCommand
{
	/**
	 * Slot number, 1 or 2, set only by preValidate.
	 */
	int id;

	@Override
	public boolean preValidate()
	{
		if (parameters != null && parameters.length == 1)
		{
			try
			{
				id = Integer.parseInt(parameters[0]);
			}
			catch (NumberFormatException e)
			{
				MOut.G(this).println("Invalid ID"); //$NON-NLS-1$
				return false;
			}
			// Any other integer, such as 0 or 3, is rejected before the controller is contacted.
			if (id != 1 && id != 2)
			{
				MOut.G(this).println("ID must be 1 or 2"); //$NON-NLS-1$
				return false;
			}
		}
		else
		{
			MOut.G(this).println("Usage: ipmi lan ipv6 route clear <ID>"); //$NON-NLS-1$
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception
	{
		if (checkIfSystemLockdown())
		{
			return;
		}

		String zeroString = "0000:0000:0000:0000:0000:0000:0000:0000"; //$NON-NLS-1$

		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		byte type = ipmiLanCommand.getIPProtocol();

		if (type == 0)
		{
			MOut.G(this).println("Current protocol is IPv4 only"); //$NON-NLS-1$
			statusCode = 156;
			return;
		}

		// The prefix length, prefix value and router address of the chosen slot are written in
		// that order, the last two as all-zero IPv6 text.
		ipmiLanCommand.setStaticRouterPrefixLength(id, 255);
		ipmiLanCommand.setStaticRouterPrefixValue(id, zeroString);
		ipmiLanCommand.setStaticRouterAddress(id, zeroString);
		statusCode = 0; //success
	}
}
