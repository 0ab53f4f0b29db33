package com.velvera.ipmi.text;

import com.velvera.ipmi.IPMIInterfaceConfig;

import java.util.ArrayList;

/**
 * Base of every command in the Parser tree. The Parser hands a command the words that led to it
 * (preParameters) and the words after it (parameters); the start gives it the interface config and
 * the parser it runs under, then calls execute and reads the status code.
 */
public abstract class Command {
	protected IPMIInterfaceConfig config;
	/**
	 * null until set and after clearParameter, so subclasses check for both null and an empty
	 * array.
	 */
	protected String[] parameters = null;
	protected ArrayList<String> preParameters = new ArrayList<>();
	/**
	 * 0 means success. Other values are command-specific failure codes, read after execute.
	 */
	protected int statusCode = 0;
	protected Parser originalParser = null;
	/**
	 * false for commands that need the console or a window (KVM, virtual media): a background task
	 * refuses them.
	 */
	public boolean isSupportBackgroundModeForTaskRunCommand = true;

	public abstract void execute() throws Exception;

	public void setConfig(IPMIInterfaceConfig config) {
		this.config = config;
	}

	public IPMIInterfaceConfig getConfig() {
		return config;
	}

	public void setParameters(String[] parameters) {
		this.parameters = parameters;
	}

	public String[] getParameters() {
		return parameters;
	}

	public void setPreParameters(ArrayList preParameters) {
		this.preParameters = preParameters;
	}

	/**
	 * The command object belongs to its tree node and serves every parse of that path, so the
	 * words of the previous run are dropped first.
	 */
	public void clearParameter() {
		parameters = null;
		preParameters = new ArrayList<>();
	}

	public void setOriginalParser(Parser parser) {
		this.originalParser = parser;
	}

	public Parser getOriginalParser() {
		return originalParser;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * Runs another command line (hostrun, toLog, testtime) through the same Parser as this command,
	 * with the given config; returns its status code (180 when the words are no command).
	 */
	protected int runCommandLine(String[] args, IPMIInterfaceConfig commandConfig) {
		// A fresh Parser is used when this command was not started by one.
		Parser parser = originalParser != null ? originalParser : new Parser();
		// This clears the tree this command came from, so the outer parse's values are gone after
		// the call.
		parser.getArgumentRoot().clearValue();
		Command command;
		try {
			command = parser.parse(parser.getArgumentRoot(), args);
		} catch (CommandIncompleteException e) {
			return 0;
		}
		if (command == null) {
			return 180;
		}
		command.setConfig(commandConfig);
		// The nested command gets this parser, so it can run further nested lines the same way.
		command.setOriginalParser(parser);
		try {
			command.execute();
		} catch (Exception ex) {
			MOut.G(this).println(ex.getMessage());
		}
		return command.getStatusCode();
	}

	/**
	 * Words offered by tab completion after this command; null when it has none.
	 */
	public String[] getSubCommandsForTabCompletion() {
		return null;
	}
}
