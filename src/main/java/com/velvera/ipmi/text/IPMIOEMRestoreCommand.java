package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIOEMCommand;

import java.io.File;
import java.io.IOException;

/**
 * "ipmi oem restore <filename> [option]": writes a configuration file made by "ipmi oem backup"
 * (encrypted or not) back to the BMC. The option byte (default 0) tells the BMC what to keep.
 */
public class IPMIOEMRestoreCommand extends SuperBladeCommand {
	/**
	 * Set by preValidate once the file and option are accepted.
	 */
	String filename;
	byte restoreOption = 0;

	@Override
	public boolean preValidate() {
		// One or two arguments: a file name and an optional option.
		if (parameters == null || parameters.length == 0 || parameters.length > 2) {
			MOut.G(this).println("Usage: ipmi oem restore <filename> [option]");
			return false;
		}
		if (parameters.length == 2) {
			try {
				int option = Integer.parseInt(parameters[1]);
				if (option < 0 || option > 0xFF)
					throw new NumberFormatException();
				// For example, 255 casts to byte -1, which keeps the bit pattern 0xFF.
				restoreOption = (byte) option;
			} catch (NumberFormatException ex) {
				MOut.G(this).println("Usage: ipmi oem restore <filename> [option]   (option: 0 ~ 255)");
				return false;
			}
		}
		File file = new File(parameters[0]);
		// the file holds at least the 4-byte CRC
		if (!file.isFile() || file.length() < 4) {
			// This message also appears for directories and for files shorter than 4 bytes.
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}
		filename = parameters[0];
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		// Lockdown is checked before asking the BMC whether restore is supported.
		if (checkIfSystemLockdown())
			return;
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (!ipmiOEMCommand.isBackupAndRestoreFuncExist()) {
			MOut.G(this).println("Not a supported command");
			// 150 marks an unsupported BMC. Transfer and I/O failures use 149.
			statusCode = 150;
			return;
		}
		try {
			// a file written without encryption is passed on as it is
			ipmiOEMCommand.restoreConfiguration(new File(filename), true, restoreOption);
			MOut.G(this).println("done");
			statusCode = 0;
		} catch (IPMIException ex) {
			MOut.G(this).println("Restore failed: " + ex.getMessage());
			statusCode = 149;
		} catch (IOException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 149;
		}
	}
}
