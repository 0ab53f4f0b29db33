/*
 * Runs a text file of shell commands through one shared ShellCommand, repeating the file a given
 * number of times with an optional pause in seconds after each command. execute validates the
 * parameters, then hands off to a synchronized static method, so only one exec runs at a time
 * across all instances and they share the parser. Status is 147 for bad parameters, 149 for a
 * missing file, 148 for a read error and 0 otherwise.
 */
package com.velvera.ipmi.text;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class ExecCommand extends Command {
	/**
	 * Created on first use and kept for the life of the class; only its config is replaced on each
	 * run.
	 */
	static ShellCommand shell = null;
	String  filename;
	int     loop  = 1;
	int     delay = 0;

	@Override public void execute() {
		boolean result = preValidate();
		if (result == false) {
			statusCode = 147;
			return;
		}
		executeInternal(this);
	}

	private synchronized static void executeInternal(ExecCommand command) {
		if (shell == null) {
			shell = new ShellCommand();
			shell.newParser();
		}

		shell.setConfig(command.getConfig());
		int count = 0;
		try {
			// a loop value of 0 never matches the count, so the file runs forever
			do {
				// The file is opened again on each pass and read from the start.
				BufferedReader in = new BufferedReader(new FileReader(command.filename));
				String line = null;
				while ((line = in.readLine()) != null) {
					// Blank lines and lines starting with # are skipped and get no delay.
					if (line.length() == 0 ||
						line.startsWith("#")) {
						continue;
					}
					// The header shows the pass, the total unless endless, and the delay: loop 3
					// with delay 5 prints exec[2/3][5]>line on the second pass.
					String numberOfLoop = command.loop == 0 ? "" : "/" + command.loop;
					MOut.G(command).println("exec[" + (count + 1) + numberOfLoop + "][" + command.delay + "]>" + line);
					shell.processCommand(line);
					command.delay();
				}
				in.close();
				count ++;
			} while (count != command.loop);

		} catch (FileNotFoundException ex) {
			MOut.G(command).println(ex.getMessage());
			command.statusCode = 149;
			return;

		} catch (IOException ex) {
			command.statusCode = 148;
			MOut.G(command).println(ex.getMessage());
			return;
		}
		command.statusCode = 0;
	}

	private void delay() {
		if (delay == 0) {
			return;
		}
		try {
			// An interrupt ends the pause early and is otherwise ignored.
			Thread.sleep(delay * 1000);
		} catch (InterruptedException ex) {}
	}

	/**
	 * Resets loop and delay so values from an earlier run of this instance don't carry over.
	 */
	private void initVariable() {
		loop  = 1;
		delay = 0;
	}

	/**
	 * Only the file name is required; loop and delay must parse as integers and be 0 or more,
	 * where loop 0 means endless.
	 */
	private boolean preValidate() {
		initVariable();
		if (parameters == null ||
			parameters.length < 1) {
			MOut.G(this).println("Usage: exec < file> [loop] [delay]");
			MOut.G(this).println("       file = file name");
			MOut.G(this).println("       loop = 0 infinite loop");
			MOut.G(this).println("       delay in second");
			return false;
		}

		if (parameters.length >= 1) {
			filename = parameters[0];
		}
		if (parameters.length >= 2) {
			try {
				loop = Integer.parseInt(parameters[1]);
			} catch (NumberFormatException ex) {
				MOut.G(this).println(ex.getMessage());
				return false;
			}
		}
		if (loop < 0) {
			MOut.G(this).println("loop cannot less then 0");
			return false;
		}
		if (parameters.length >= 3) {
			try {
				delay = Integer.parseInt(parameters[2]);
			} catch (NumberFormatException ex) {
				MOut.G(this).println(ex.getMessage());
				return false;
			}
		}
		if (delay < 0) {
			MOut.G(this).println("delay cannot less then 0");
			return false;
		}
		return true;
	}
}
