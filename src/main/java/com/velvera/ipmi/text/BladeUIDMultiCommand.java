package com.velvera.ipmi.text;

/**
 * BladeUIDCommand for each index of the index word.
 */
public class BladeUIDMultiCommand extends SuperBladeMultiCommand {

	public BladeUIDMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeUIDCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		// A throwaway BladeUIDCommand is built only to supply its tab-completion words.
		return new BladeUIDCommand().getSubCommandsForTabCompletion();
	}
}
