package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMITwinProCommand;

/**
 * "tp info": everything the TwinPro MCU holds: the chassis fields, then one row per node
 * (power, IP, watts, current, temperatures) and the node P/N and S/N.
 */
public class TPInfoCommand extends SuperBladeCommand {

	@Override
	public void runCommand() throws Exception {
		// Only systems that pass the GUID check are handled; all others stop with status 0x99
		// before the MCU is read.
		if (!IPMIMessagingCommand.isBeforeX14(IPMIMessagingCommand.getSystemGUIDbyConfig(config))) {
			MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
			MOut.G(this).println("https://downloads.example/automation-assistant");
			statusCode = 0x99;
			return;
		}
		IPMITwinProCommand twinPro = new IPMITwinProCommand(null);
		twinPro.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		IPMITwinProCommand.TwinProMCU mcu;
		// If reading the MCU fails, the message is printed and nothing from the tables appears.
		try {
			mcu = twinPro.getTwinProMCU();
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 0x99;
			return;
		}
		// Output order: chassis fields, blank line, node table, blank line, node P/N and S/N
		// table.
		MOut.G(this).println(mcu.toFieldString());
		MOut.G(this).println();
		MOut.G(this).print(mcu.toFormatedHeader());
		MOut.G(this).print(mcu.toFormatedString());
		MOut.G(this).println();
		MOut.G(this).print(mcu.toNodeFormatedHeader());
		MOut.G(this).print(mcu.toNodeFormatedString());
		statusCode = 0;
	}
}
