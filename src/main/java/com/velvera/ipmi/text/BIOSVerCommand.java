/*
 * Prints the BIOS version in one of two ways. With the single argument -rom, in any case, on a
 * board that supports BIOS commands, it reads the ACPI state and system GUID. An AMI X9 board in
 * states 0 to 3 is asked for its version string directly; otherwise the inherited getBIOSInfo
 * fills biosInfo, which is then printed. Any other arguments read the BIOS date and revision
 * through OEM commands and print them on one line.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;

/**
 * 
 * @description Get BIOS version
 *
 */
public class BIOSVerCommand extends BIOSAbstractCommand {

	@Override
	public void runCommand() throws Exception {

		// -rom must be the only argument; "-rom -x" falls through to the date and revision branch.
		if (parameters != null && parameters.length == 1 && parameters[0].equalsIgnoreCase("-rom")) {

			if (!checkIfSupportBIOSUpdate()) {
				MOut.G(this).println("This device doesn't support BIOS commands");
				MOut.G(this).println("BIOS commands only support X9 series montherboards");
				statusCode = 0x99;
				return;
			}

			IPMIGlobalCommand ipmiGlobalCommand = new IPMIGlobalCommand(ipmiCMMOEMCommand.getIPMIInterface());
			IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(ipmiCMMOEMCommand.getIPMIInterface());
			ACPIInfo acpiInfo = ipmiGlobalCommand.getACPI();
			byte[] guid = ipmiMessagingCommand.getSystemGUID();

			// AMI X9 boards in a working ACPI state report the version directly
			if ((acpiInfo.getSystemState() == 0 || acpiInfo.getSystemState() == 1 || acpiInfo.getSystemState() == 2
					|| acpiInfo.getSystemState() == 3) && IPMIMessagingCommand.isAMIX9GUID(guid)) {
				ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
				try {
					String amiBIOSVerString = ipmiX9BIOSOEMCommand.getBIOSVersionForAMIX9AndSystemIsOn();
					MOut.G(this).println(amiBIOSVerString);
					statusCode = 0;
				} catch (Exception e) {
					e.printStackTrace();
					// The direct query reports 0x95 on failure, while the getBIOSInfo fallback
					// below reports 0x99.
					statusCode = 0x95;
					MOut.G(this).println("Get BIOS Info failed");
				}
				return;
			}

			// getBIOSInfo fills the inherited biosInfo field that the next print reads.
			if (!getBIOSInfo()) {
				MOut.G(this).println("Get BIOS Info failed");
				statusCode = 0x99;
				return;
			}

			MOut.G(this).println(biosInfo.toStringFromBMC());
			statusCode = 0;
		} else {

			IPMIOEMCommand ipmiOEMCommand = new IPMIOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
			byte[] bytes = null;
			try {
				bytes = ipmiOEMCommand.getBiosDate();
			} catch (IPMIException ex) {
				// the BMC refused the request: reported as a missing date below
			}

			// A missing date or revision is printed as a message but still leaves status 0.
			if (bytes == null) {
				MOut.G(this).println("Can not get BIOS date");
				statusCode = 0;
				return;
			}

			String dateString = new String(bytes);

			char c = dateString.toCharArray()[0];

			// Try to get BIOS Revision
			try {
				bytes = ipmiOEMCommand.getBiosVer();
			} catch (IPMIException ex) {
				bytes = null;
			}
			if (bytes == null) {
				MOut.G(this).println("Can not get BIOS Rev.");
				statusCode = 0;
				return;
			}

			// Only the revision is trimmed; the date string prints exactly as its bytes decode in
			// the platform default charset.
			String revString = new String(bytes).trim();

			MOut.G(this).println("BIOS Date : " + dateString + " Rev " + revString);
			statusCode = 0;
		}
	}

}
