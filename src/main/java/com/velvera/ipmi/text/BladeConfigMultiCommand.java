/*
 * Runs a BladeConfigCommand per blade, with createCommand building a new instance on each call.
 * Tab completion builds a separate instance just to ask for its words.
 */
package com.velvera.ipmi.text;

/**
 * BladeConfigCommand for each index of the index word.
 */
public class BladeConfigMultiCommand extends SuperBladeMultiCommand {

	public BladeConfigMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeConfigCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new BladeConfigCommand().getSubCommandsForTabCompletion();
	}
}
