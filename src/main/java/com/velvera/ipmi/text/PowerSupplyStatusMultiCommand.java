/*
 * Runs PowerSupplyStatusCommand once for each power supply index given.
 */
package com.velvera.ipmi.text;

/**
 * PowerSupplyStatusCommand for each index of the index word.
 */
public class PowerSupplyStatusMultiCommand extends SuperBladeMultiCommand {

	public PowerSupplyStatusMultiCommand() {
		super(POWER);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new PowerSupplyStatusCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		// Completion words come from a fresh single command, so both commands offer the same
		// words.
		return new PowerSupplyStatusCommand().getSubCommandsForTabCompletion();
	}
}
