/*
 * Runs a BladeSensorsCommand per blade, with createCommand building a new instance on each call.
 * Tab completion builds a separate instance just to ask for its words.
 */
package com.velvera.ipmi.text;

/**
 * BladeSensorsCommand for each index of the index word.
 */
public class BladeSensorsMultiCommand extends SuperBladeMultiCommand {

	public BladeSensorsMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeSensorsCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new BladeSensorsCommand().getSubCommandsForTabCompletion();
	}
}
