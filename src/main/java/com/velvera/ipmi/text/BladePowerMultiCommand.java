/*
 * Runs a BladePowerCommand per blade, with createCommand building a new instance on each call. Tab
 * completion builds a separate instance just to ask for its words.
 */
package com.velvera.ipmi.text;

/**
 * BladePowerCommand for each index of the index word.
 */
public class BladePowerMultiCommand extends SuperBladeMultiCommand {

	public BladePowerMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladePowerCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new BladePowerCommand().getSubCommandsForTabCompletion();
	}
}
