/*
 * Prints the PCIe cable data for a fixed slot and port, after checking from the system GUID that
 * the hardware is of a supported generation. Unsupported hardware ends the command with status
 * 153. An optional "--debug" first argument is passed through to the data query.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.PCIeCableDataCommand;

public class PCIeCableIDCommand extends SuperBladeCommand {
	/**
	 * The slot ID 0x10 is sent as two little-endian bytes, {0x10, 0x00}, and the port index is 4.
	 */
	byte[] slotID = intTo2BytesLSB(0x10);
	byte portIndex = (byte) Integer.parseInt("04", 16);
	boolean debug;

	public PCIeCableIDCommand() {
	}

	public boolean preValidate() {
		// Only the first argument is checked. Validation always passes, so any other arguments are
		// ignored.
		if (parameters != null && "--debug".equalsIgnoreCase(parameters[0])) {
			debug = true;
		} else {
			debug = false;
		}
		return true;
	}

	public void runCommand() throws Exception {

		byte[] guid = IPMIMessagingCommand.getSystemGUIDbyConfig(config);
		if(!IPMIMessagingCommand.isBeforeX14(guid)){
                    MOut.G(this).println("The managed hardware system is not supported. Please visit the SAA download page to download the latest compatible version.");
                    MOut.G(this).println("https://downloads.vendor.example/automation-assistant");
                    this.statusCode = 153;
                    return;
		}

		PCIeCableDataCommand pcieCableData = new PCIeCableDataCommand(ipmiCMMOEMCommand.getIPMIInterface());
		// The header is printed before the query, so it appears even if the query throws.
		MOut.G().print(pcieCableData.toFormatedHeader());
		pcieCableData.getPCIeCableData(slotID, portIndex, debug);
		this.statusCode = 0;
	}

	/**
	 * Splits the low 16 bits of s into little-endian order: 0x1234 gives {0x34, 0x12}.
	 */
	public byte[] intTo2BytesLSB(int s) {
		byte[] buf = new byte[2];
		// little endian
		for (int i = 0; i < 2; i++)
			buf[i] = (byte) ((s >> (8 * i)) & 0xff);
		return buf;
	}
}
