/*
 * Runs a BladeStatusCommand per blade, with createCommand building a new instance on each call.
 * Tab completion builds a separate instance just to ask for its words.
 */
package com.velvera.ipmi.text;

/**
 * BladeStatusCommand for each index of the index word.
 */
public class BladeStatusMultiCommand extends SuperBladeMultiCommand {

	public BladeStatusMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeStatusCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new BladeStatusCommand().getSubCommandsForTabCompletion();
	}
}
