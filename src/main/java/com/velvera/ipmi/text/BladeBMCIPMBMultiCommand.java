/*
 * Wraps BladeBMCIPMBCommand as a blade multi-command: createCommand returns a new instance on
 * every call.
 */
package com.velvera.ipmi.text;

/**
 * BladeBMCIPMBCommand for each index of the index word.
 */
public class BladeBMCIPMBMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCIPMBMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCIPMBCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		// A throwaway instance is built only to read its sub-command names.
		return new BladeBMCIPMBCommand().getSubCommandsForTabCompletion();
	}
}
