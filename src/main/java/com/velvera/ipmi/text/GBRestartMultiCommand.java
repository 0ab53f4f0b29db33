/*
 * Runs GBRestartCommand for each index through SuperBladeMultiCommand with the GIGABIT setting,
 * and reuses that command's sub-commands for tab completion.
 */
package com.velvera.ipmi.text;

/**
 * GBRestartCommand for each index of the index word.
 */
public class GBRestartMultiCommand extends SuperBladeMultiCommand {

	public GBRestartMultiCommand() {
		super(GIGABIT);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new GBRestartCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new GBRestartCommand().getSubCommandsForTabCompletion();
	}
}
