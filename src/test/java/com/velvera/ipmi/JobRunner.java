package com.velvera.ipmi;

import com.velvera.ipmi.text.MOut;
import com.velvera.ipmi.text.SuperBladeTool;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * Runs a job as the jobs tests do: through the program's start against the BMC stand-in, with
 * System.out, System.err and the program's output caught in {@link #out}. MOut keeps the stream
 * that was System.out when it was first used, so the output is caught as a stream added to it.
 */
public final class JobRunner {
	/** What the last job run printed. */
	public static String out = "";

	public interface Job<E extends Exception> {
		int run() throws E;
	}

	private JobRunner() {
	}

	/** Runs job with its output caught in out; returns its status. */
	public static <E extends Exception> int capture(Job<E> job) throws E {
		PrintStream old = System.out;
		PrintStream oldErr = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(buf, true);
		MOut.G().outputs.add(ps);
		System.setOut(ps);
		System.setErr(ps);
		try {
			return job.run();
		} finally {
			// Runs even when the job throws, so a failing job leaves no capture stream or swapped
			// System.out behind for the next test.
			MOut.G().outputs.remove(ps);
			System.setOut(old);
			System.setErr(oldErr);
			// Set after the job ends, also when it throws.
			out = buf.toString();
		}
	}

	/** SuperBladeTool.execute with the stand-in's address, user and password put before command. */
	public static int run(String... command) {
		final String[] args = new String[command.length + 3];
		args[0] = BmcStandIn.HOST;
		args[1] = BmcStandIn.USER;
		args[2] = BmcStandIn.PASSWORD;
		System.arraycopy(command, 0, args, 3, command.length);
		return capture(() -> new SuperBladeTool().execute(args));
	}
}
