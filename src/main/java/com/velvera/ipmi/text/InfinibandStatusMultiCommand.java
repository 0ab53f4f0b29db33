/*
 * Runs InfinibandStatusCommand once per index of the index word through SuperBladeMultiCommand
 * with IB; tab completion reuses the single command's subcommands.
 */
package com.velvera.ipmi.text;

/**
 * InfinibandStatusCommand for each index of the index word.
 */
public class InfinibandStatusMultiCommand extends SuperBladeMultiCommand {

	public InfinibandStatusMultiCommand() {
		super(IB);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new InfinibandStatusCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new InfinibandStatusCommand().getSubCommandsForTabCompletion();
	}
}
