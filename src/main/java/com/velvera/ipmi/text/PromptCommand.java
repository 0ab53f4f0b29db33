/*
 * Turns one item of the shell prompt on or off on the object StatusPrompt.getInstance() returns,
 * then echoes the change. The item is chosen by a type word matched without regard to case. Bad
 * input prints usage with status 147.
 */
package com.velvera.ipmi.text;

/**
 * prompt &lt;type&gt; &lt;on|off&gt;: picks what the shell prompt shows about the managed device.
 */
public class PromptCommand extends Command {

	/**
	 * This one list serves both tab completion (split at each '|') and the usage text. A new type
	 * must be added here and also to the chain in execute().
	 */
	private static final String TYPES = "all|username|ip|mbName|acpi|powerW|fwVer|fwType|time";

	@Override
	public String[] getSubCommandsForTabCompletion() {
		return TYPES.split("\\|");
	}

	@Override
	public void execute() {
		// Exactly two words are needed, with on or off second. For example, 'prompt ip ON' turns
		// the IP on.
		if (parameters == null || parameters.length != 2
				|| !("on".equalsIgnoreCase(parameters[1]) || "off".equalsIgnoreCase(parameters[1]))) {
			printUsage();
			statusCode = 147;
			return;
		}
		boolean flag = "on".equalsIgnoreCase(parameters[1]);
		StatusPrompt sp = StatusPrompt.getInstance();
		String type = parameters[0];
		if ("all".equalsIgnoreCase(type)) {
			sp.setFlag_All(flag);
		} else if ("username".equalsIgnoreCase(type)) {
			sp.setFlag_username(flag);
		} else if ("ip".equalsIgnoreCase(type)) {
			sp.setFlag_ip(flag);
		} else if ("mbName".equalsIgnoreCase(type)) {
			sp.setFlag_mbName(flag);
		} else if ("acpi".equalsIgnoreCase(type)) {
			sp.setFlag_ACPI(flag);
		} else if ("powerW".equalsIgnoreCase(type)) {
			sp.setFlag_powerW(flag);
		} else if ("fwVer".equalsIgnoreCase(type)) {
			sp.setFlag_fwVer(flag);
		} else if ("fwType".equalsIgnoreCase(type)) {
			sp.setFlag_fwType(flag);
		} else if ("time".equalsIgnoreCase(type)) {
			sp.setFlag_time(flag);
		} else {
			printUsage();
			statusCode = 147;
			return;
		}
		MOut.G(this).println("Prompt " + type + " " + (flag ? "on" : "off"));
		statusCode = 0;
	}

	private void printUsage() {
		MOut.G(this).println("Usage: prompt <type> <on|off>");
		MOut.G(this).println("       type = " + TYPES);
	}
}
