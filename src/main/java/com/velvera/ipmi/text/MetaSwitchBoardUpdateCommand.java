/*
 * Uploads a file to the BMC and then follows the resulting CPLD/MCU update, drawing a progress bar
 * as it goes. preValidate requires a first parameter that names an existing regular file.
 * runCommand uploads that file with type byte 0x13. It then polls the MCU update status until the
 * image is accepted, and after that polls the CPLD update percentage until it reaches 100.
 * statusCode is 147 when the file can't be opened, 0 on success and 149 on any update failure or
 * timeout.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIOEMCommand;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

public class MetaSwitchBoardUpdateCommand extends SuperBladeCommand {

	@Override
	public boolean preValidate() {

		if (parameters == null) {
			MOut.G(this).println("Filename is needed");
			return false;
		}

		File file = new File(parameters[0]);

		if (!file.isFile()) {
			MOut.G(this).println("File(" + parameters[0] + ") not found");
			return false;
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception {

		String fileName = parameters[0];
		FileReader fr = null;

		try {
			fr = new FileReader(fileName);
		} catch (FileNotFoundException e) {
			MOut.G(this).println("Open file fail");
			statusCode = 147;
			return;
		}

		MOut.G(this).println("================");
		MOut.G(this).println(" Uploading file");
		MOut.G(this).println("================");
		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(
				ipmiCMMOEMCommand.getIPMIInterface());
		IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(
				ipmiCMMOEMCommand.getIPMIInterface());

		ipmiBMCFileCommand.generalFileUpload((byte) 0x13, fileName);
		MOut.G(this).println();

		MOut.G(this).println("===============");
		MOut.G(this).println(" Updating file");
		MOut.G(this).println("===============");

		// wait until the uploaded image has been verified
		for (int i = 0; i < 10; i++) {
			IPMIMessage message = ipmiOEMCommand.calculateMCUUpdateStatus();
			if (message.completionCode != 0x00) {
				MOut.G(this).println(
						"MCU update status: "
								+ ByteUtility
										.byteToHex(message.completionCode));
				statusCode = 149;
				return;
			}
			if (message.data[0] == 0x40 || message.data[0] == 0x04) {
				break;
			} else if (i == 9) {
				MOut.G(this).println(
						"Update fail. CPLD file may be invalid.");
				statusCode = 149;
				return;
			}
			Thread.sleep(1000);
		}

		MOut.G(this).print("Progress:|");

		int targetRate = 0;
		int curRate = 0;
		int updatingTimeout = 300; // unit: seconds

		boolean flag = false;

		// Runs 601 iterations with a 500 ms sleep each, which is roughly the 300-second timeout.
		for (int i = 0; i <= updatingTimeout * 2; i++) {

			IPMIMessage percentageMessage = ipmiOEMCommand.getCPLDUpdatePercentage();

			if (percentageMessage.completionCode != 0) {
				MOut.G(this).println();
				// Completion codes -1, -2 and -3 get a specific message; any other nonzero code
				// prints only the generic failure line.
				switch (percentageMessage.completionCode) {
				case -1:
					MOut.G(this).println(
							"Firmware does not exists.");
					break;
				case -2:
					MOut.G(this).println(
							"The uploaded file is invalid.");
					break;
				case -3:
					MOut.G(this).println(
							"CPLD update fail.");
					break;
				}
				MOut.G(this).println("Update fail.");

				statusCode = 149;
				return;

			}

			int percentage = percentageMessage.data[0];
			
			// The bar gets one step per 3 percent, so 45% gives a target of 15 steps.
			targetRate = percentage / 3;

			while (curRate < targetRate) {
				// flag skips the marker on the very first step, so at 100% (target 33) the bar
				// shows 32 '>' characters.
				if (flag)
					MOut.G(this).print(">");
				flag = true;
				curRate++;
			}

			if (percentage >= 100) {
				MOut.G(this).println("| 100%");
				MOut.G(this).println("Update success, BMC may disconnect in short time");
				statusCode = 0;
				return;
			}
			Thread.sleep(500);
		}
		MOut.G(this).println("Timeout, update CPLD failed.");
		
		statusCode = 149;
	}

}
