package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * vrm update memUpdate <file path>: writes the registers of a psf file (the line format of
 * VRMFileFormatCommand) to the memory VRM, bus 1 slave address 4Ch, then reads them back as
 * memCheck does.
 */
public class VRMMEMUpdateCommand extends SuperBladeCommand {
	static final byte BUS_ID = 0x01;
	static final byte SLAVE_ADDR = 0x4C;

	@Override
	public boolean preValidate() {
		// A missing argument is rejected here. A path that is not a regular file, such as a
		// directory, is rejected below.
		if (parameters == null) {
			MOut.G(this).println("Please specify the psf file path.");
			return false;
		}
		if (!new File(parameters[0]).isFile()) {
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}
		return true;
	}

	/** Each data line of the file as {address, low byte, high byte}. */
	static ArrayList<byte[]> readRegisters(String filename) throws Exception {
		VRMFileFormatCommand format = new VRMFileFormatCommand();
		ArrayList<byte[]> registers = new ArrayList<>();
		try (BufferedReader br = new BufferedReader(new FileReader(filename))) {
			String s;
			while ((s = br.readLine()) != null) {
				int note = s.indexOf("/");
				if (note == 0)
					continue;
				if (note > 0)
					s = s.substring(0, note);
				// Because || short-circuits, lines under 21 characters are skipped before
				// substring(1, 2) is taken, so short lines never throw.
				if (s.length() < 21 || s.substring(1, 2).contains("1"))
					continue;
				// format is used only for its parsing methods and never runs against a device.
				byte[] data = format.get_data(s);
				registers.add(new byte[] {format.get_Adress(s), data[0], data[1]});
			}
		}
		return registers;
	}

	IPMII2CPMBusCommand vrm() {
		// The command uses this object's IPMI interface and always targets bus 1, slave 4Ch.
		IPMII2CPMBusCommand command = new IPMII2CPMBusCommand(null);
		command.setIPMIInterface(getIPMIInterface());
		command.setBusID(BUS_ID);
		command.setSlaveAddr(SLAVE_ADDR);
		return command;
	}

	@Override
	public void runCommand() throws Exception {
		ArrayList<byte[]> registers = readRegisters(parameters[0]);
		IPMII2CPMBusCommand command = vrm();
		try {
			// A failed write stops at that register. Registers sent before it stay written, and
			// the read-back is skipped.
			for (byte[] register : registers)
				command.updateVRMdataCommand(register);
		} catch (Exception ex) {
			MOut.G(this).println("Update memory VRM failed: " + ex.getMessage());
			statusCode = 149;
			return;
		}
		MOut.G(this).println("Upload data success");
		// The same command object is reused, so the read-back goes to the same bus and slave that
		// were written.
		statusCode = VRMMEMCheckCommand.compare(this, command, registers);
	}
}
