package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITwinProCommand;

/**
 * "tp mcuID": the MCU family ID that selects the MCU firmware (reply of FDh at the 80h MCU).
 */
public class MCUIDCommand extends SuperBladeCommand {
	@Override
	public void runCommand() throws Exception {
		// The Twin command reuses this session's IPMI interface; only the first reply byte is
		// printed, e.g. "MCU ID = A6h".
		IPMITwinProCommand ipmiTwinProCommand = new IPMITwinProCommand(null);
		ipmiTwinProCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			byte[] result = ipmiTwinProCommand.sendTwinPro80hCommand((byte) 1, new byte[] {(byte) 0xFD});
			MOut.G(this).println(String.format("MCU ID = %02Xh", result[0]));
			statusCode = 0;
		} catch (Exception ex) {
			MOut.G(this).println("Cannot get MCU ID: " + ex.getMessage());
			statusCode = 149;
		}
	}
}
