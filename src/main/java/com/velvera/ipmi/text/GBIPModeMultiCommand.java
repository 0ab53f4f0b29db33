package com.velvera.ipmi.text;

/**
 * GBIPModeCommand for each index of the index word.
 */
public class GBIPModeMultiCommand extends SuperBladeMultiCommand {

	public GBIPModeMultiCommand() {
		super(GIGABIT);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		// Returns a new instance on every call, so parsed fields never carry over from an earlier
		// call.
		return new GBIPModeCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new GBIPModeCommand().getSubCommandsForTabCompletion();
	}
}
