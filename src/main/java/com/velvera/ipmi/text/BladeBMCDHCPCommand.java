/*
 * Shows or changes whether one blade's BMC uses DHCP or static addressing. preValidate
 * range-checks the blade number taken from preParameters. runCommand needs the master management
 * module, loads blade state, and confirms the blade is present with a BMC installed. It then sends
 * LAN commands through an IPMB wrapper set to that blade. One argument, enable or disable, sets
 * the mode and reads it back; any other argument count only prints the current mode.
 */
package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMB;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.blade.BladeEntity;
import com.velvera.ipmi.blade.BladeSystemEntity;

/**
 * 
 * @description get or set BMC DHCP function per blade
 *
 */
public class BladeBMCDHCPCommand extends SuperBladeCommand {

	public BladeBMCDHCPCommand() {
		super();
		// Marks the command as needing the master module; runCommand checks isMaster and stops
		// with 0x96 otherwise.
		super.setMasterCheckingRequired(true);
	}

	@Override
	public boolean preValidate() {
		int maxBladeSize = getBladeMaxSize();
		// Byte.parseByte throws NumberFormatException for text that is not a number from -128 to
		// 127. Valid values run from 1 to getBladeMaxSize().
		int bladeIndex = Byte.parseByte(preParameters.get(1));

		if ((bladeIndex < 1) || (bladeIndex > maxBladeSize)) {
			MOut.G(this).println("blade Index out of range");

			return false;
		}

		return true;
	}

	@Override
	public void runCommand() throws Exception {

		if (!this.isMaster) {
			this.printSlaveCMMUnavailableMessage();
			this.statusCode = 0x96;
			return;
		}
		BladeSystemEntity bladeSystem = new BladeSystemEntity(config);
		bladeSystem.setEnableAllQuery(false);
		bladeSystem.setIsQueryBladeEntity(true);

		bladeSystem.getData();

		if (!bladeSystem.isLoginSuccessful) {
			MOut.G(this).println("Login error!");
			this.statusCode = 0x92;
			return;
		}

		int bladeIndex = Byte.parseByte(preParameters.get(1));
		// Blade numbers are 1-based, so blade 3 reads getBlades()[2].
		BladeEntity bladeEntity = bladeSystem.getBlades()[bladeIndex - 1];

		if (bladeEntity.getPresent() == 0) {
			MOut.G(this).println("Blade " + bladeIndex + " is not presented");
			this.statusCode = 0x97;
			return;
		}

        if (!bladeEntity.isSimCardDetectPin()) {
        	MOut.G(this).println("BMC Not Installed");
            this.statusCode = 0x95;
            return;
        }
        
		IPMB ipmb = new IPMB(ipmiCMMOEMCommand.getIPMIInterface());
		// The IPMB wrapper carries the LAN commands below, with its channel set to the blade
		// number.
		ipmb.setIpmbType(1);

		IPMILanCommand ipmiLanCommand = new IPMILanCommand(ipmb);

		int index = Byte.parseByte(preParameters.get(1));
		
		ipmb.setChannel((byte)index);
		
		if ((this.parameters != null) && (this.parameters.length == 1)) {
			String isOn = this.parameters[0];

			boolean result = false;
			if (isOn.equalsIgnoreCase("enable")) {
				// Type 2 selects DHCP and type 1 selects static IP, matching the codes that
				// printDHCPStatus decodes.
				result = ipmiLanCommand.setLanSettingType((byte) 2);
			} else if (isOn.equalsIgnoreCase("disable")) {
				result = ipmiLanCommand.setLanSettingType((byte) 1);
			} else {
				MOut.G(this).println("Parameter error!");

				this.statusCode = 0x93;
				return;
			}
			// On success the mode is read back from the BMC, so the printed state is the one now
			// applied.
			if (result) {
				MOut.G(this).println("Done");

				printDHCPStatus(ipmiLanCommand);
				this.statusCode = 0;
			} else {
				MOut.G(this).println("Failed");

				this.statusCode = 0x95;
			}
		} else {
			printDHCPStatus(ipmiLanCommand);

			this.statusCode = 0;
		}
	}

	private void printDHCPStatus(IPMILanCommand ipmiLanCommand) {
		byte data = ipmiLanCommand.getLanSettingType();

		// Codes other than 1 and 2 print as an unknown setting.
		switch (data) {
		case 1:
			MOut.G(this).println("static IP enabled");

			break;
		case 2:
			MOut.G(this).println("DHCP enabled");

			break;
		default:
			MOut.G(this).println("unknown LAN setting");
		}
	}
}
