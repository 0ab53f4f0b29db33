/*
 * Runs InfinibandPowerCommand once per index of the index word through SuperBladeMultiCommand with
 * IB; tab completion reuses the single command's subcommands.
 */
package com.velvera.ipmi.text;

/**
 * InfinibandPowerCommand for each index of the index word.
 */
public class InfinibandPowerMultiCommand extends SuperBladeMultiCommand {

	public InfinibandPowerMultiCommand() {
		super(IB);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new InfinibandPowerCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return new InfinibandPowerCommand().getSubCommandsForTabCompletion();
	}
}
