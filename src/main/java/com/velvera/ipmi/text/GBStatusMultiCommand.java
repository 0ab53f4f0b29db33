package com.velvera.ipmi.text;

/**
 * GBStatusCommand for each index of the index word.
 */
public class GBStatusMultiCommand extends SuperBladeMultiCommand {

	public GBStatusMultiCommand() {
		super(GIGABIT);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		// Returns a new instance on every call, so parsed fields never carry over from an earlier
		// call.
		return new GBStatusCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new GBStatusCommand().getSubCommandsForTabCompletion();
	}
}
