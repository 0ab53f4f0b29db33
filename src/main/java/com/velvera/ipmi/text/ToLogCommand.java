package com.velvera.ipmi.text;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;

/**
 * toLog &lt;option&gt; &lt;filename&gt; &lt;commands...&gt;: runs a command and writes what it printed
 * to a file as well; option "w" writes a new file, "a" appends to it.
 */
public class ToLogCommand extends Command {

	@Override
	public void execute() {
		// Option, filename and at least one command word are required; the option is
		// case-insensitive.
		if (parameters == null || parameters.length < 3 || !("w".equalsIgnoreCase(parameters[0]) || "a".equalsIgnoreCase(parameters[0]))) {
			MOut.G(this).println("Usage: toLog <option> <filename> <commands...>");
			MOut.G(this).println("       option = w (write a new file) | a (append to the file)");
			statusCode = 147;
			return;
		}
		boolean append = "a".equalsIgnoreCase(parameters[0]);
		String filename = parameters[1];
		// Everything after the filename is the command line, so "toLog a out.txt task status" runs
		// "task status".
		String[] commandArgs = Arrays.copyOfRange(parameters, 2, parameters.length);
		MOut mout = MOut.G(this);
		// Caught in a stream of its own: the buffer of the caller (a task's output) stays as it was.
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		PrintStream logStream = new PrintStream(log);
		mout.addPrintStream(logStream);
		int status;
		try {
			status = runCommandLine(commandArgs, config);
		} finally {
			// Removing the stream in finally stops it from collecting later output if the command
			// throws.
			mout.removePrintStream(logStream);
		}
		// The file is written only after the command ends, and a write failure gives 149 even if
		// the command succeeded.
		try (FileWriter fw = new FileWriter(filename, append)) {
			fw.write(log.toString());
		} catch (IOException ex) {
			mout.println("Cannot write " + filename + ": " + ex.getMessage());
			status = 149;
		}
		statusCode = status;
	}
}
