/*
 * Runs a BladeGetSerialNumberCommand per blade, with createCommand building a new instance on each
 * call. Tab completion builds a separate instance just to ask for its words.
 */
package com.velvera.ipmi.text;

/**
 * BladeGetSerialNumberCommand for each index of the index word.
 */
public class BladeGetSerialNumberMultiCommand extends SuperBladeMultiCommand {

	public BladeGetSerialNumberMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeGetSerialNumberCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new BladeGetSerialNumberCommand().getSubCommandsForTabCompletion();
	}
}
