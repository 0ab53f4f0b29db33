/*
 * Prints the SMART data TAS reports for each NVMe device. Each device index whose name matches the
 * optional filter has its SMART text read in chunks, parsed by createSmartStructure and printed as
 * a name followed by its fields.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMITASCommand;

import java.util.Map;

/**
 * "nvme smartData [HDD Name]": the SMART fields TAS reports for every NVMe device, or for the
 * one named.
 */
public class NVMEIBSmartInfoCommand extends SuperBladeCommand {
	@Override
	public void runCommand() throws Exception {
		IPMITASCommand ipmiTasCommand = new IPMITASCommand(null);
		ipmiTasCommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());
		if (!ipmiTasCommand.checkTASAlive()) {
			statusCode = 0;
			return;
		}
		// Only the first parameter is used. Without one, every device is printed, and the name
		// match below ignores case.
		String wanted = (parameters != null && parameters.length > 0) ? parameters[0] : null;
		int deviceCount = ipmiTasCommand.getNVMEDeviceCount();
		boolean found = false;
		for (int i = 0; i < deviceCount; i++) {
			if (wanted != null && !wanted.equalsIgnoreCase(ipmiTasCommand.getNvmeDeviceName(i)))
				continue;
			String text = "";
			int total = ipmiTasCommand.getSmartTotalDataLength(i);
			int count = 0;
			for (int offset = 0; count < total; offset += IPMITASCommand.SMART_PART) {
				byte[] data = ipmiTasCommand.getSmartRetunInfo(i, offset);
				// Byte 6 of each reply is the chunk's length, and its text starts at byte 7. A
				// zero length ends the loop, and Math.min keeps the read inside the reply.
				int length = data[6] & 0xFF;
				if (length == 0)
					break;
				text += new String(data, 7, Math.min(length, data.length - 7));
				count += length;
			}
			IPMITASCommand.SmartInfo info = ipmiTasCommand.createSmartStructure(text);
			MOut.G(this).println("[" + info.name + "]");
			for (Map.Entry<String, String> e : info.fields.entrySet())
				MOut.G(this).println(String.format(" %3s : %s", e.getKey(), e.getValue()));
			found = true;
		}
		// When nothing matched, a message is printed, but the status is still 0.
		if (!found)
			MOut.G(this).println(wanted == null ? "No NVME devices." : "Can't find device name.");
		statusCode = 0;
	}
}
