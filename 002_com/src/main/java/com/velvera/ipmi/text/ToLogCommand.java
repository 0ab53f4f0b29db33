package com.velvera.ipmi.text;

import java.io.IOException;
import java.util.Arrays;

/**
 * toLog &lt;option&gt; &lt;filename&gt; &lt;commands...&gt;: runs a command and writes what it printed
 * to a file as well; option "w" writes a new file, "a" appends to it.
 */
public class ToLogCommand extends Command {

	@Override
	public void execute() {
		if (parameters == null || parameters.length < 3 || !("w".equalsIgnoreCase(parameters[0]) || "a".equalsIgnoreCase(parameters[0]))) {
			MOut.G(this).println("Usage: toLog <option> <filename> <commands...>");
			MOut.G(this).println("       option = w (write a new file) | a (append to the file)");
			statusCode = 147;
			return;
		}
		boolean append = "a".equalsIgnoreCase(parameters[0]);
		String filename = parameters[1];
		String[] commandArgs = Arrays.copyOfRange(parameters, 2, parameters.length);
		MOut mout = MOut.G(this);
		mout.resetBuffer();
		mout.enableBufferOutput();
		int status;
		try {
			status = runCommandLine(commandArgs, config);
		} finally {
			mout.disableBufferOutput();
		}
		try {
			if (append) {
				mout.bufferAppendFile(filename);
			} else {
				mout.bufferToFile(filename);
			}
		} catch (IOException ex) {
			mout.println("Cannot write " + filename + ": " + ex.getMessage());
			status = 149;
		}
		mout.resetBuffer();
		statusCode = status;
	}
}
