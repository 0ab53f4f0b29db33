package com.velvera.ipmi.lic;

import com.velvera.ipmi.IPMIInterfaceConfig;

/**
 * Licence checks that depend on the customer project rather than on a key stored in the BMC.
 */
public class License
{
	/**
	 * Whether the managed device belongs to the OEM project whose builds may skip the node product
	 * key check. Only a project licence confirms that; this build holds none, so no device is
	 * confirmed and the product key check stays in force.
	 */
	public static boolean confirmIsTwitterOEMProject(IPMIInterfaceConfig config)
	{
		// The config argument is never read, so every device gets the same answer.
		return false;
	}
}
