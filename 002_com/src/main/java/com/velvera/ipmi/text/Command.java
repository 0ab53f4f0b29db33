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
	protected String[] parameters = null;
	protected ArrayList<String> preParameters = new ArrayList<>();
	protected int statusCode = 0;
	protected Parser originalParser = null;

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

	public ArrayList<String> getPreParameters() {
		return preParameters;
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

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	/**
	 * Words offered by tab completion after this command; null when it has none.
	 */
	public String[] getSubCommandsForTabCompletion() {
		return null;
	}
}
