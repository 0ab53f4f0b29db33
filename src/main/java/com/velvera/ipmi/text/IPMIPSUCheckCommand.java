/*
 * Finds the PMBus bus, then the power-supply slave addresses on it, and for each address prints
 * its information and whether it supports a firmware update. The calls keep that order:
 * detectBusID before getBusID, and detectSlaveAddress before getAvailableSlaveAddrs. A bus ID of 0
 * or no address list gives 151; a supply that cannot be read prints a message, the loop goes on,
 * and the status is still 0.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIPowerSupplyFWUpdater;

/**
 * psu check: finds the power supplies on the PMBus and tells for each whether it takes a
 * firmware update, with its firmware version and model.
 */
public class IPMIPSUCheckCommand extends SuperBladeCommand
{
	@Override
	public void runCommand() throws Exception
	{
		IPMII2CPMBusCommand ipmiI2CPMBusCommand = new IPMII2CPMBusCommand(ipmiCMMOEMCommand.getIPMIInterface());
		ipmiI2CPMBusCommand.detectBusID();
		if (ipmiI2CPMBusCommand.getBusID() == 0)
		{
			MOut.G(this).println("Cannot detect BusID");
			statusCode = 151;
			return;
		}
		ipmiI2CPMBusCommand.detectSlaveAddress();
		byte[] slaveAddrs = ipmiI2CPMBusCommand.getAvailableSlaveAddrs();
		if (slaveAddrs == null)
		{
			MOut.G(this).println("Cannot detect slave address");
			statusCode = 151;
			return;
		}
		IPMIPowerSupplyFWUpdater updater = new IPMIPowerSupplyFWUpdater(ipmiCMMOEMCommand.getIPMIInterface());
		for (byte slaveAddr : slaveAddrs)
		{
			MOut.G(this).println(" [SlaveAddress = " + ByteUtility.byteToHex(slaveAddr) + "h]");
			try
			{
				IPMIPowerSupplyFWUpdater.PWSInfo info = updater.getPWSInfo(slaveAddr);
				MOut.G(this).print(info.toString());
				MOut.G(this).println("FW Update    = " + (info.isSupportFWUpdate ? "Supported" : "Not supported"));
			}
			catch (Exception e)
			{
				MOut.G(this).println("Cannot read power supply information: " + e.getMessage());
			}
		}
		statusCode = 0;
	}
}
