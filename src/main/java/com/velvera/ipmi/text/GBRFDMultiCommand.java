package com.velvera.ipmi.text;

/**
 * GBRFDCommand for each index of the index word.
 */
public class GBRFDMultiCommand extends SuperBladeMultiCommand {

	public GBRFDMultiCommand() {
		super(GIGABIT);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		// Returns a new instance on every call, so parsed fields never carry over from an earlier
		// call.
		return new GBRFDCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new GBRFDCommand().getSubCommandsForTabCompletion();
	}
}
