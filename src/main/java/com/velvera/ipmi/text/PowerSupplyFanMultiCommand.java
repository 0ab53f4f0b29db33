/*
 * For each power supply index the multi-command expands, builds a command that reads the fan speed
 * when no level is given. Otherwise it sets the speed to auto (sent as 0) or to a level 1-10. Only
 * the master CMM is served.
 */
package com.velvera.ipmi.text;

/**
 * Shows or sets the fan speed of each power supply: "auto", or a level 1-10.
 */
public class PowerSupplyFanMultiCommand extends SuperBladeMultiCommand {

	public PowerSupplyFanMultiCommand() {
		super(POWER);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new SuperBladeCommand() {
			byte index;
			// -1 marks that no level was given, so runCommand reads instead of writing.
			byte level = -1;

			{
				setMasterCheckingRequired(true);
			}

			@Override
			public boolean preValidate() {
				try {
					// Position 1 holds the single index the multi-command put there. A non-number
					// such as A3 becomes 0 and is rejected.
					index = Byte.parseByte(preParameters.get(1));
				} catch (NumberFormatException e) {
					index = 0;
				}
				if (index < 1 || index > 4) {
					MOut.G(this).println("Power Supply Index out of range");
					return false;
				}
				if (parameters != null) {
					if (parameters[0].equalsIgnoreCase("auto")) {
						level = 0;
					} else {
						try {
							level = Byte.parseByte(parameters[0]);
						} catch (NumberFormatException e) {
							level = -1;
						}
						if (level < 1 || level > 10) {
							MOut.G(this).println("Usage: fan [auto | 1-10]");
							return false;
						}
					}
				}
				return true;
			}

			@Override
			public void runCommand() throws Exception {
				if (!isMaster) {
					printSlaveCMMUnavailableMessage();
					statusCode = 150;
					return;
				}
				if (level >= 0) {
					ipmiCMMOEMCommand.setPSFanSpeed(index, level);
					MOut.G(this).println("Done");
				} else {
					byte speed = ipmiCMMOEMCommand.getPSFanSpeed(index);
					MOut.G(this).println("Fan speed: " + (speed == 0 ? "auto" : "level " + speed));
				}
				statusCode = 0;
			}
		};
	}
}
