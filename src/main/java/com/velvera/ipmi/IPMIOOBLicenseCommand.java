package com.velvera.ipmi;

/**
 * OOB licence held by the BMC. OEM request NetFn 0x30, command 0xA5, subcommand 0x01 clears the
 * installed licence.
 */
public class IPMIOOBLicenseCommand extends IPMICommand
{
	public IPMIOOBLicenseCommand(IPMIInterface ipmiInterface)
	{
		super(ipmiInterface);
	}

	public void clearOOBLicense() throws IPMIException
	{
		IPMIMessage ipmiMessage = new IPMIMessage();
		// 0x30 << 2 is 0xC0: the NetFn fills the upper six bits and LUN 0 the lower two. The body
		// is only subcommand 0x01.
		ipmiMessage.setCommandAndData((byte) (0x30 << 2), (byte) 0xA5, new byte[] { 0x01 });
		IPMIMessage resMessage = ipmiInterface.send(ipmiMessage);
		if (resMessage == null)
		{
			throw new IPMIException("Clear OOB license: no response from BMC");
		}
		if (resMessage.completionCode != 0)
		{
			throw new IPMIException(resMessage, GlobalDefine.getCompletionCodeString(resMessage.completionCode));
		}
	}
}
