/*
 * Prints both IPv6 static router entries from the controller. It stops with status 156 when the
 * protocol is 0 (IPv4 only), and then stops with success when static routing is off, so the
 * entries are read only when both checks pass. Each entry is shown as prefix/length followed by
 * its router address.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;

public class IPMILanIPV6RouteListCommand extends SuperBladeCommand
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

		// Static routing that is off is reported but still counts as success, status 0.
		if (!ipmiLanCommand.isRouteStaticEnabled())
		{
			MOut.G(this).println("Static route is not enabled"); //$NON-NLS-1$
			statusCode = 0; //success
			return;
		}

		int prefixLen;
		String routerAddr;
		String prefixValue;
		// The three locals are reused: the slot 1 values are printed before the slot 2 values
		// overwrite them.
		prefixLen = ipmiLanCommand.getStaticRouterPrefixLength1();
		routerAddr = ipmiLanCommand.getStaticRouterIP1();
		prefixValue = ipmiLanCommand.getStaticRouterPrefixValue1();

		MOut.G(this).println("Router 1:");
		MOut.G(this).println("          Prefix to Route: " + prefixValue + "/" + prefixLen);
		MOut.G(this).println("           Router Address: " + routerAddr);

		prefixLen = ipmiLanCommand.getStaticRouterPrefixLength2();
		routerAddr = ipmiLanCommand.getStaticRouterIP2();
		prefixValue = ipmiLanCommand.getStaticRouterPrefixValue2();

		MOut.G(this).println("Router 2:");
		MOut.G(this).println("          Prefix to Route: " + prefixValue + "/" + prefixLen);
		MOut.G(this).println("           Router Address: " + routerAddr);

		statusCode = 0; //success

	}
}
