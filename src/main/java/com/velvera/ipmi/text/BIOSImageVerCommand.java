package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIX9BIOSOEMCommand;

import java.io.File;

/**
 * bios imageVer <filename>: the board ID, model, version and build date in the BIOS information
 * block of an image file (at offset 2000h, else 2800h). Only the file is read.
 */
public class BIOSImageVerCommand extends BIOSAbstractCommand {

	@Override
	public boolean preValidate() {
		if (parameters == null) {
			MOut.G(this).println("Usage: bios imageVer <filename>");
			return false;
		}
		// isFile is false for a directory, so a directory is also reported as not found.
		if (!new File(parameters[0]).isFile()) {
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(getIPMIInterface());
		// Messages from the image check go to this command's output.
		ipmiX9BIOSOEMCommand.setMOut(MOut.G(this));
		biosInfo = ipmiX9BIOSOEMCommand.checkBIOSImage(parameters[0], true, 0x2000);
		if (biosInfo == null)
			biosInfo = ipmiX9BIOSOEMCommand.checkBIOSImage(parameters[0], true, 0x2800);
		if (biosInfo == null) {
			MOut.G(this).println("BIOS File invalid");
			statusCode = 149;
			return;
		}
		// Success needs only a valid block in the file; the board is not queried.
		statusCode = 0;
	}
}
