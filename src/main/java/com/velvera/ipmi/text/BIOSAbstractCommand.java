package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;

/**
 * Base of the bios and nodekey commands: holds the BIOS OEM command and the BIOS information the
 * BMC reports.
 */
public abstract class BIOSAbstractCommand extends SuperBladeCommand {

	protected IPMIX9BIOSOEMCommand ipmiX9BIOSOEMCommand;
	protected IPMIX9BIOSOEMCommand.BIOSInfo biosInfo;

	/**
	 * Size handed to the BMC when only the current BIOS information is wanted (a 16 MB image).
	 */
	static final int BIOS_INFO_IMAGE_SIZE = 0x01000000;

	/**
	 * Whether the board takes BIOS commands through the BMC; any IPMI error means it does not.
	 */
	public boolean checkIfSupportBIOSUpdate() {
		// Replaces the field on each call; callers use the field afterwards, so this must run
		// before any BIOS OEM request.
		ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			return ipmiX9BIOSOEMCommand.checkIfSupportBIOSUpdate();
		} catch (IPMIException ex) {
			return false;
		}
	}

	/**
	 * Reads the BIOS information into biosInfo; false when the BMC cannot give it.
	 */
	public boolean getBIOSInfo() {
		ipmiX9BIOSOEMCommand = new IPMIX9BIOSOEMCommand(ipmiCMMOEMCommand.getIPMIInterface());
		try {
			// Any exception, not only IPMIException, is reported as false.
			biosInfo = ipmiX9BIOSOEMCommand.getBIOSInfo(BIOS_INFO_IMAGE_SIZE);
		} catch (Exception ex) {
			return false;
		}
		// A null reply also counts as failure.
		return biosInfo != null;
	}
}
