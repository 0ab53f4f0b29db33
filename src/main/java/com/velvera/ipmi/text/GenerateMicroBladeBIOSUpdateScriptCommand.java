package com.velvera.ipmi.text;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * genMicroBladeBIOSUpdateScript &lt;BIOSFilename&gt; &lt;scriptFilename&gt;: writes a shell script
 * that, run as "script &lt;CMM IP&gt; &lt;user&gt; &lt;password&gt;", asks the MicroBlade CMM for the BMC
 * IP of every node (blades A1-A14, B1-B14, nodes 1-4) and updates each node found with the
 * given image. The BIOS and BMC generators share this class; the BMC one only changes the
 * update command.
 */
public class GenerateMicroBladeBIOSUpdateScriptCommand extends Command {

	/**
	 * Used in the usage text, messages and the script header. A subclass overrides this together
	 * with updateCommand.
	 */
	protected String imageKind() {
		return "BIOS";
	}

	/**
	 * The tool command that updates one node with the image.
	 */
	protected String updateCommand(String image) {
		return "bios update \"" + image + "\"";
	}

	@Override
	public void execute() throws Exception {
		// Exactly two parameters are accepted. preParameters.get(0), when present, supplies the
		// command name shown in the usage line.
		if (parameters == null || parameters.length != 2) {
			MOut.G(this).println("Usage: " + (preParameters.isEmpty() ? "" : preParameters.get(0)) + " <" + imageKind()
					+ "Filename> <scriptFilename>");
			// 147 is the usage-error status, as in HostCommand.
			statusCode = 147;
			return;
		}
		File image = new File(parameters[0]);
		if (!image.isFile()) {
			MOut.G(this).println(imageKind() + " file not found: " + parameters[0]);
			statusCode = 149;
			return;
		}
		File script = new File(parameters[1]);
		try {
			// The absolute path goes into the script, so the script does not depend on the
			// directory it is run from.
			writeScript(script, image.getAbsolutePath());
		} catch (IOException e) {
			MOut.G(this).println("Cannot write " + parameters[1] + ": " + e.getMessage());
			statusCode = 149;
			return;
		}
		script.setExecutable(true);
		MOut.G(this).println(imageKind() + " update script written to " + script.getPath());
		statusCode = 0;
	}

	public void writeScript(File script, String imagePath) throws IOException {
		String jar = SuperBladeCommand.getJarPath(SuperBladeTool.class);
		// FileWriter replaces any existing file with this name.
		try (PrintWriter w = new PrintWriter(new FileWriter(script))) {
			w.println("#!/bin/sh");
			w.println("# MicroBlade " + imageKind() + " update, image: " + imagePath);
			w.println("# usage: " + script.getName() + " <CMM IP> <username> <password>");
			w.println("if [ $# -ne 3 ]; then echo \"usage: $0 <CMM IP> <username> <password>\"; exit 1; fi");
			w.println("CMM=\"$1\"; USER=\"$2\"; PASS=\"$3\"");
			w.println("TOOL=\"${TOOL:-java -cp " + jar + File.pathSeparator + jar + "/* " + SuperBladeTool.class.getName() + "}\"");
			w.println("IMAGE=\"" + imagePath + "\"");
			w.println("for BLADE in A1 A2 A3 A4 A5 A6 A7 A8 A9 A10 A11 A12 A13 A14 B1 B2 B3 B4 B5 B6 B7 B8 B9 B10 B11 B12 B13 B14; do");
			w.println("  for NODE in 1 2 3 4; do");
			// The last dotted quad in the output is taken as the node's BMC IP. An empty result
			// means none was printed.
			w.println("    IP=$($TOOL \"$CMM\" \"$USER\" \"$PASS\" microblade node ip $BLADE $NODE | grep -Eo '([0-9]{1,3}\\.){3}[0-9]{1,3}' | tail -n 1)");
			w.println("    if [ -z \"$IP\" ] || [ \"$IP\" = \"0.0.0.0\" ]; then continue; fi");
			w.println("    echo \"Blade $BLADE node $NODE ($IP): " + imageKind() + " update\"");
			// Each node is updated through its own BMC IP, with the same user and password given
			// for the CMM.
			w.println("    $TOOL \"$IP\" \"$USER\" \"$PASS\" " + updateCommand("$IMAGE"));
			w.println("  done");
			w.println("done");
		}
	}
}
