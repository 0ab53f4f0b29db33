/*
 * Shows or switches IPv6 static routing on the controller. With exactly one argument it checks
 * lockdown and writes the route status. With any other argument count it reads and prints whether
 * static routing is enabled. Both paths first require a protocol other than 0 (IPv4 only).
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6RouteStatusCommand extends SuperBladeCommand
{
	@Override
	public void runCommand() throws Exception
	{
		IPMILanCommand ipmiLanCommand = new IPMILanCommand(null);
		ipmiLanCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		byte type = ipmiLanCommand.getIPProtocol();

		if (type == 0)
		{
			MOut.G(this).println("Current protocol is IPv4 only"); //$NON-NLS-1$
			statusCode = 156;
			return;
		}

		if (parameters != null && parameters.length == 1)
		{
			if (checkIfSystemLockdown())
			{
				return;
			}

			if (parameters[0].equalsIgnoreCase("on")) //$NON-NLS-1$
			{
				// "on" writes 0x03 and "off" writes 0x02, matched case-insensitively, so "ON" also
				// enables.
				ipmiLanCommand.setRouteStatus((byte) 0x03);
				MOut.G(this).println("done"); //$NON-NLS-1$
			}
			else if (parameters[0].equalsIgnoreCase("off")) //$NON-NLS-1$
			{
				ipmiLanCommand.setRouteStatus((byte) 0x02);
				MOut.G(this).println("done"); //$NON-NLS-1$
			}
			else
			{
				// An unrecognised word prints the usage line, yet the status below is still set to
				// 0.
				this.printUsage();
			}

			statusCode = 0;
		}
		else
		{
			if (ipmiLanCommand.isRouteStaticEnabled())
			{
				MOut.G(this).println("IPv6 static route is currently enabled"); //$NON-NLS-1$
			}
			else
			{
				MOut.G(this).println("IPv6 static route is currently disabled"); //$NON-NLS-1$
			}
			statusCode = 0; //success
		}
	}

	public void printUsage()
	{
		MOut.G(this).println("Usage: ipmi lan ipv6 route status [on | off]"); //$NON-NLS-1$
	}
}
