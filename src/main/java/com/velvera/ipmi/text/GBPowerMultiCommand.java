package com.velvera.ipmi.text;

/**
 * GBPowerCommand for each index of the index word.
 */
public class GBPowerMultiCommand extends SuperBladeMultiCommand {

	public GBPowerMultiCommand() {
		super(GIGABIT);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		// Returns a new instance on every call, so parsed fields never carry over from an earlier
		// call.
		return new GBPowerCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new GBPowerCommand().getSubCommandsForTabCompletion();
	}
}
