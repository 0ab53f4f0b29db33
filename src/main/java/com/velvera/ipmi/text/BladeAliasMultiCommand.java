/*
 * Builds a per-blade command that runs only on the master CMM. With no word it prints the blade's
 * alias; with one word it sets the alias and prints Done.
 */
package com.velvera.ipmi.text;

/**
 * Gets or sets the alias name (up to 16 characters) the CMM keeps for each blade.
 */
public class BladeAliasMultiCommand extends SuperBladeMultiCommand {

	public BladeAliasMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new SuperBladeCommand() {
			byte bladeIndex;

			{
				setMasterCheckingRequired(true);
			}

			@Override
			public boolean preValidate() {
				// Only the first word is checked. A 17-character alias is refused before any blade
				// check.
				if (parameters != null && parameters[0].length() > 16) {
					MOut.G(this).println("Alias name cannot be more than 16 characters");
					return false;
				}
				try {
					// The word at preParameters index 1 is the blade index. A non-number or an
					// overflow such as "200" becomes 0, which the range check below rejects.
					bladeIndex = Byte.parseByte(preParameters.get(1));
				} catch (NumberFormatException e) {
					bladeIndex = 0;
				}
				if (bladeIndex < 1 || bladeIndex > getBladeMaxSize()) {
					MOut.G(this).println("blade Index out of range");
					return false;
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
				if (parameters != null) {
					ipmiCMMOEMCommand.setBladeAlias(bladeIndex, parameters[0]);
					MOut.G(this).println("Done");
				} else {
					MOut.G(this).println(ipmiCMMOEMCommand.getBladeAlias(bladeIndex));
				}
				statusCode = 0;
			}
		};
	}
}
