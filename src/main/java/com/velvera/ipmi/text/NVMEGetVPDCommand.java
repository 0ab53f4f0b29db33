/*
 * Downloads the VPD of one NVMe device, addressed by AOC, group and slot, into a named file.
 * preValidate parses the three numbers into fields; runCommand then checks for the DCMS license,
 * passes those fields to the NVMe command and runs a BMC file download into the file.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIBMCFileCommand;
import com.velvera.ipmi.IPMINVMECommand;

public class NVMEGetVPDCommand extends SuperBladeCommand {
	byte aoc;
	byte slot;
	byte group;
	@Override
	public boolean preValidate() {
		aoc = 0x00;
		slot = 0x00;
		group = 0x00;
		// At least four arguments are needed because runCommand reads the file name from
		// parameters[3] without checking it again.
		if (parameters != null && parameters.length >= 4) {
			try {
				// Decimal byte parsing limits each value to -128..127, so an argument of 200 fails
				// validation.
				aoc = Byte.parseByte(parameters[0],10);
			} catch (NumberFormatException e) {
				MOut.G(this).println(e.getMessage());
				return false;
			}
			try {
				group = Byte.parseByte(parameters[1],10);
			} catch (NumberFormatException e) {
				MOut.G(this).println(e.getMessage());
				return false;
			}
			try {
				slot = Byte.parseByte(parameters[2],10);
			} catch (NumberFormatException e) {
				MOut.G(this).println(e.getMessage());
				return false;
			}

			return true;
		}
		MOut.G(this).println("Usage: nvme getVPD <aoc> <group> <slot> <fileName>");
		return false;
	}
	@Override
	public void runCommand() throws Exception {
		LicenseManager lm = new LicenseManager(ipmiCMMOEMCommand.getIPMIInterface(),config);
		if(!lm.checkIfDCMSLicenseExist()){
			MOut.G(this).println("License DCMS-Single needs to be activated");
			this.statusCode = 155;
			return;
		}

		IPMINVMECommand ipmiNVMECommand = new IPMINVMECommand(null);
		ipmiNVMECommand.setIPMIInterface(ipmiCMMOEMCommand.getIPMIInterface());

		IPMIBMCFileCommand ipmiBMCFileCommand = new IPMIBMCFileCommand(ipmiCMMOEMCommand.getIPMIInterface());
		
		ipmiNVMECommand.assignVPDparameters(aoc,group,slot);
		boolean result = ipmiBMCFileCommand.generalFileDownload((byte)0x7D, parameters[3]);
		if(result){
			this.statusCode = 0;
		}else{
			this.statusCode = 149;
		}
	}
}
