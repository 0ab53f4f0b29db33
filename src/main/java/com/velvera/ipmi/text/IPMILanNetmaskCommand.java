/*
 * Shows or changes the controller's IPv4 subnet mask. A new mask must pass the lockdown check, the
 * dotted-address format, a nonzero check, a DHCP check and a contiguous-bits check, in that order.
 * Only then is the old mask read and the new one written. Without exactly one argument, the
 * current mask is printed.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.MessageCenter;

public class IPMILanNetmaskCommand extends SuperBladeCommand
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

			String mask = parameters[0];

			if (!IPMILanCommand.isIPAddress(mask))
			{
				MOut.G(this).println("Netmask format error!");
				statusCode = 147;
				return;
			}

			// This check must come before the bit test below, because a value of 0 would pass that
			// test: 0 & 0 is 0, minus 1 is all ones.
			if (mask.equals("0.0.0.0"))
			{
				MOut.G(this).println("Netmask cannot be 0.0.0.0!");
				statusCode = 147;
				return;
			}

			if (isDHCPEnabled(ipmiLanCommand))
			{
				MOut.G(this).println("It is not allow to set netmask when DHCP is enalbed");
				statusCode = 147;
				return;
			}

			// (0 - v) & v isolates the lowest set bit, and subtracting 1 fills the bits below it.
			// OR-ing with v gives all ones only when no zero lies above that bit. For example
			// 0xFFFFFF00 gives 0xFF | 0xFFFFFF00, all ones, and passes, while 0xFF00FF00 gives
			// 0xFF00FFFF and fails.
			int intValue = ByteUtility.ipToInt(mask);

			// a valid netmask is a contiguous run of ones followed by zeros
			if (((((0 - intValue) & intValue) - 1) | intValue) != 0xffffffff)
			{
				MOut.G(this).println("Wrong netmask!");
				statusCode = 147;
				return;
			}

			String oldMask = ipmiLanCommand.getSubnetMask();
			boolean result = ipmiLanCommand.setSubnetMask(mask);
			if (result)
			{
				MOut.G(this).println("old Netmask:" + oldMask);
				MOut.G(this).println("new Netmask:" + mask);
				statusCode = 0;
			}
			else
			{
				MOut.G(this).println(oldMask);
				MOut.G(this).println("Update Netmask failed");
				statusCode = 149;
			}
		}
		else
		{
			String mask = ipmiLanCommand.getSubnetMask();
			if (mask != null)
			{
				MOut.G(this).println(mask);
				statusCode = 0;
			}
			else
			{
				MOut.G(this).println(MessageCenter.getInstance().getMessage());
				statusCode = 148;
			}
		}
	}

	/**
	 * 0x01 returns false and 0x02 returns true. Any other setting type prints a notice and is
	 * treated as not DHCP, so the mask may still be written.
	 */
	boolean isDHCPEnabled(IPMILanCommand ipmiLanCommand)
	{
		byte data = ipmiLanCommand.getLanSettingType();
		switch (data)
		{
			case (byte) 0x01:
				return false;
			case (byte) 0x02:
				return true;
			default:
				MOut.G(this).println("unknown LAN setting");
				return false;
		}
	}
}
