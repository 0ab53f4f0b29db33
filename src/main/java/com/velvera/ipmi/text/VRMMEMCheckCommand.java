package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;

import java.util.ArrayList;

/**
 * vrm update memCheck <file path>: reads the current value of each register of the psf file
 * from the memory VRM and reports those that differ from the file.
 */
public class VRMMEMCheckCommand extends VRMMEMUpdateCommand {

	@Override
	public void runCommand() throws Exception {
		// parameters[0] is used without a check here. The null check and the file check come from
		// the inherited preValidate.
		statusCode = compare(this, vrm(), readRegisters(parameters[0]));
	}

	/** 0 when every register matches, 149 otherwise. */
	static int compare(SuperBladeCommand owner, IPMII2CPMBusCommand command, ArrayList<byte[]> registers) {
		int mismatches = 0;
		try {
			for (byte[] register : registers) {
				byte[] value = command.checkVRMdata(register[0]);
				MOut.G(owner).println("adress: 40" + ByteUtility.byteToHex(register[0]) + " value: "
						+ ByteUtility.byteToHex(value[0]) + " " + ByteUtility.byteToHex(value[1]));
				// The read value is taken as [low, high] and compared with register[1] and
				// register[2] in that order.
				if (value[0] != register[1] || value[1] != register[2]) {
					MOut.G(owner).println("Waning: Data of adress " + ByteUtility.byteToHex(register[0]) + " does not match the file");
					mismatches++;
				}
			}
		} catch (Exception ex) {
			// The first failed read ends the whole check with 149, and mismatches counted before
			// it are not reported.
			MOut.G(owner).println("Read memory VRM failed: " + ex.getMessage());
			return 149;
		}
		MOut.G(owner).println("Check VRM data finished" + (mismatches == 0 ? ", all values match" : ", " + mismatches + " mismatch(es)"));
		return mismatches == 0 ? 0 : 149;
	}
}
