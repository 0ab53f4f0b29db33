package com.velvera.ipmi.text;

/**
 * GBWSSCommand for each index of the index word.
 */
public class GBWSSMultiCommand extends SuperBladeMultiCommand {

	public GBWSSMultiCommand() {
		super(GIGABIT);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		// Each index gets a fresh GBWSSCommand from this factory.
		return new GBWSSCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		// Tab completion offers the same sub-commands as a single GBWSSCommand.
		return new GBWSSCommand().getSubCommandsForTabCompletion();
	}
}
