package com.velvera.ipmi.text;

/**
 * ver: prints the tool's name, version and build.
 */
public class VerCommand extends Command {

	@Override
	public void execute() {
		// Prints the shared software info string as it is.
		MOut.G(this).println(SuperBladeTool.softwareInfo);
		// Always reports success; this command has no failure path.
		statusCode = 0;
	}
}
