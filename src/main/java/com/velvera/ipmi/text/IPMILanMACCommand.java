/*
 * Shows or changes the controller's MAC address. With exactly one argument it checks lockdown, the
 * format and the all-zero address, reads the old MAC and then writes the new one, printing both on
 * success. With any other argument count it prints the current MAC.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.MessageCenter;

public class IPMILanMACCommand extends SuperBladeCommand
{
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

			String newMAC = parameters[0];

			if (!IPMILanCommand.isMacAddress(newMAC))
			{
				MOut.G(this).println("MAC format error!");
				// 147 marks rejected input, 149 a failed write and 148 a failed read.
				statusCode = 147;
				return;
			}

			if (newMAC.equals("00:00:00:00:00:00"))
			{
				MOut.G(this).println("MAC cannot be 00:00:00:00:00:00!");
				statusCode = 147;
				return;
			}

			// Read before the write so the previous value can still be shown afterwards.
			String oldMAC = ipmiLanCommand.getMAC();

			boolean result = ipmiLanCommand.setMAC(newMAC);
			if (result)
			{
				MOut.G(this).println("old MAC:" + oldMAC);
				MOut.G(this).println("new MAC:" + newMAC);
				statusCode = 0;
			}
			else
			{
				MOut.G(this).println(oldMAC);
				MOut.G(this).println("Update MAC failed");
				statusCode = 149;
			}
		}
		else
		{
			String mac = ipmiLanCommand.getMAC();
			if (mac != null)
			{
				MOut.G(this).println(mac);
				statusCode = 0;
			}
			else
			{
				// On a failed read, the message text comes from the shared MessageCenter instance.
				MOut.G(this).println(MessageCenter.getInstance().getMessage());
				statusCode = 148;
			}
		}
	}
}
