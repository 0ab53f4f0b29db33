/*
 * Wraps BladeBMCDHCPCommand as a blade multi-command: createCommand returns a new instance on
 * every call.
 */
package com.velvera.ipmi.text;

/**
 * BladeBMCDHCPCommand for each index of the index word.
 */
public class BladeBMCDHCPMultiCommand extends SuperBladeMultiCommand {

	public BladeBMCDHCPMultiCommand() {
		super(BLADE);
	}

	@Override
	protected SuperBladeCommand createCommand() {
		return new BladeBMCDHCPCommand();
	}

	@Override
	public String[] getSubCommandsForTabCompletion() {
		// A throwaway instance is built only to read its sub-command names.
		return new BladeBMCDHCPCommand().getSubCommandsForTabCompletion();
	}
}
