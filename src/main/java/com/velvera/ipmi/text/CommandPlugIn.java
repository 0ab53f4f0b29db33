package com.velvera.ipmi.text;

/**
 * A command delivered in its own jar and loaded by PlugInJarClassLoader: the jar's properties
 * file names the class. The plug-in tells the Parser its usage text (name), keyword (value),
 * description (comment), an optional second keyword and the modes it runs in.
 */
public abstract class CommandPlugIn extends SuperBladeCommand {

	public abstract String getName();

	public abstract String getValue();

	public abstract String getComment();

	/**
	 * A second keyword for the command, or null.
	 */
	public String getAlternateValue() {
		// null means the command is reached only by the keyword from getValue.
		return null;
	}

	/**
	 * Both modes default to true. A plug-in overrides one of these to leave that mode out.
	 */
	public boolean isSupportShellMode() {
		return true;
	}

	public boolean isSupportCLIMode() {
		return true;
	}
}
