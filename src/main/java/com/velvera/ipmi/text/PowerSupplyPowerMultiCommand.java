/*
 * Runs PowerSupplyPowerCommand once for each power supply index given.
 */
package com.velvera.ipmi.text;

/**
 * PowerSupplyPowerCommand for each index of the index word.
 */
public class PowerSupplyPowerMultiCommand extends SuperBladeMultiCommand {

	public PowerSupplyPowerMultiCommand() {
		super(POWER);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new PowerSupplyPowerCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		// Completion words come from a fresh single command, so both commands offer the same
		// words.
		return new PowerSupplyPowerCommand().getSubCommandsForTabCompletion();
	}
}
