package com.velvera.ipmi.text;

/**
 * GBBootCommand for each index of the index word.
 */
public class GBBootMultiCommand extends SuperBladeMultiCommand {

	public GBBootMultiCommand() {
		super(GIGABIT);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		// Returns a new instance on every call, so parsed fields never carry over from an earlier
		// call.
		return new GBBootCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new GBBootCommand().getSubCommandsForTabCompletion();
	}
}
