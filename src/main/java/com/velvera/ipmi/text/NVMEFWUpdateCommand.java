/*
 * Validates four one-byte target numbers and an existing image file. Then runCommand sets the
 * BMC's upload target, uploads the file, commits the update and polls until the status leaves
 * busy. Each step that fails prints its message and sets 149; bad arguments set 147.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMINVMECommand;

import java.io.File;

/**
 * "nvme fwupdate <aoc> <group> <slot> <controller> <fileName>": hands the target to the BMC,
 * uploads the NVMe-MI firmware image (general file upload, type 18), commits the update and
 * polls the upload status (0 idle/done, 1 busy, 3 failed).
 */
public class NVMEFWUpdateCommand extends SuperBladeCommand {
	static final byte FILE_TYPE_NVME_FW = 18;
	byte aoc;
	byte group;
	byte slot;
	byte controller;

	@Override
	public boolean preValidate() {
		if (parameters == null || parameters.length < 5) {
			printUsage();
			statusCode = 147;
			return false;
		}
		try {
			// Byte.parseByte accepts only -128 to 127, so a value such as 200 is reported as a
			// format error.
			aoc = Byte.parseByte(parameters[0]);
			group = Byte.parseByte(parameters[1]);
			slot = Byte.parseByte(parameters[2]);
			controller = Byte.parseByte(parameters[3]);
		} catch (NumberFormatException e) {
			MOut.G(this).println(e.getMessage());
			printUsage();
			statusCode = 147;
			return false;
		}
		// isFile is false for a directory as well as for a missing path.
		if (!new File(parameters[4]).isFile()) {
			MOut.G(this).println("File(" + parameters[4] + ") not found");
			statusCode = 147;
			return false;
		}
		return true;
	}

	@Override
	public void runCommand() throws Exception {
		IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (!ipmiNVMECommand.setFWUploadArgument(aoc, group, slot, controller)) {
			MOut.G(this).println("Set NVME firmware upload target failed");
			statusCode = 149;
			return;
		}
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		if (!ipmiBMCFileCommand.generalFileUpload(FILE_TYPE_NVME_FW, parameters[4])) {
			MOut.G(this).println("Upload NVME firmware failed");
			statusCode = 149;
			return;
		}
		try {
			ipmiNVMECommand.commitFWUpdate(aoc, group, slot, controller);
			MOut.G(this).println("Updating..");
			// At most 60 polls 2 s apart, about 120 s, before the timeout message.
			for (int i = 0; i < 60; i++) {
				Thread.sleep(2000);
				byte status = ipmiNVMECommand.getFWUploadStatus();
				if (status == 3) {
					MOut.G(this).println("Update NVME firmware failed");
					statusCode = 149;
					return;
				}
				// Any status other than busy (1) or failed (3) is taken as done, including 0.
				if (status != 1) {
					MOut.G(this).println("Done");
					statusCode = 0;
					return;
				}
			}
			MOut.G(this).println("Update NVME firmware timed out");
			statusCode = 149;
		} catch (IPMIException ex) {
			MOut.G(this).println(ex.getMessage());
			statusCode = 149;
		}
	}

	void printUsage() {
		MOut.G(this).println("Usage: nvme fwupdate <aoc> <group> <slot> <controller> <fileName>");
	}
}
