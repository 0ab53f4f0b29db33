package com.velvera.ipmi.text;

/**
 * Thrown by Parser.parse when the words given stop on an inner node of the command tree; the
 * parser has already printed the available sub-commands.
 */
public class CommandIncompleteException extends Exception {

	/**
	 * runCommandLine treats this as a finished run with status 0, not as a failure.
	 */
	public CommandIncompleteException() {
		super("Command incomplete");
	}

	public CommandIncompleteException(String message) {
		super(message);
	}
}
